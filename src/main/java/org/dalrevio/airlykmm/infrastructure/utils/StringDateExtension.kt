/*
 * Parses ISO-8601 instant strings to epoch milliseconds, optionally one hour later; malformed
 * input makes Instant.parse throw.
 */
package org.dalrevio.airlykmm.infrastructure.utils

import kotlinx.datetime.Instant
import kotlin.time.DurationUnit
import kotlin.time.toDuration

internal fun String.addHour(): Long {
    return Instant.parse(this).plus(1.toDuration(DurationUnit.HOURS)).toEpochMilliseconds()
}

internal fun String.toTimestamp(): Long {
    return Instant.parse(this).toEpochMilliseconds()
}
