/*
 * Holds one installation's reading, address, pollutants, optional sponsor and forecast, deriving
 * display times from the epoch-millisecond timestamp and data flags from the point.
 */
package org.dalrevio.domain.model

import kotlinx.datetime.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

data class InstallationDetail(
    val point: DalrevioPoint,
    val indexValue: IndexValue,
    val address: String,
    val pollutants: List<Pollutant>,
    val timestamp: Long,
    val sponsorItem: SponsorItem?,
    val forecast: List<SingleMeasurement> = emptyList()
) {

    /**
     * Formats in the device's current time zone, e.g. "MONDAY 14:05"; the day is the enum name and
     * only the minute is zero-padded.
     */
    val dayAndTime get() = Instant.fromEpochMilliseconds(timestamp)
        .toLocalDateTime(TimeZone.currentSystemDefault()).let {
            val dayOfWeek = it.dayOfWeek
            "${dayOfWeek.name} ${it.hour}:${it.minute.toString().padStart(2, '0')}"
        }

    /**
     * Same local time as dayAndTime without the day, e.g. "9:07"; the hour is not padded.
     */
    val hourAndMinutes get() =
        Instant.fromEpochMilliseconds(timestamp)
            .toLocalDateTime(TimeZone.currentSystemDefault()).run {
                "$hour:${minute.toString().padStart(2, '0')}"
            }

    val interpolated get() = point.installationId == null

    /**
     * Requires both a null raw index and a null installation id, so an interpolated point with an
     * index still counts as having data.
     */
    val noDataAvailable get() = indexValue.rawIndex == null && point.installationId == null
}
