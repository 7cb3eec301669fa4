package org.dalrevio.domain.model

import kotlinx.datetime.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

data class SingleMeasurement(
    val indexValue: IndexValue?,
    val timestamp: Long
) {

    /**
     * This reads the device time zone on every call. Only minutes are zero-padded, so 9:05 on a
     * Monday becomes "MONDAY 9:05".
     */
    val dayAndTime: String get() {
        val dateTime = Instant.fromEpochMilliseconds(timestamp).toLocalDateTime(TimeZone.currentSystemDefault())
        val dayOfWeek = dateTime.dayOfWeek

        return "${dayOfWeek.name} ${dateTime.hour}:${dateTime.minute.toString().padStart(2, '0')}"
    }

    val hourAndMinutes: String get() {
        val dateTime = Instant.fromEpochMilliseconds(timestamp).toLocalDateTime(TimeZone.currentSystemDefault())

        return "${dateTime.hour}:${dateTime.minute.toString().padStart(2, '0')}"
    }
}
