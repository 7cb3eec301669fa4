/*
 * Declares community pollution reporting: checking whether a report may be made, listing reports
 * near a coordinate, and submitting one with a rating and a source type.
 */
package org.dalrevio.domain.contracts

import org.dalrevio.domain.model.AQRate
import org.dalrevio.domain.model.DalrevioLatLng
import org.dalrevio.domain.model.CommunityReport
import org.dalrevio.domain.model.PollutionSourceType

interface ReportPollutionRepository {
    /**
     * Result<Boolean> gives four outcomes: true, false, null, or failure.
     */
    suspend fun canReportLocation(): Result<Boolean>
    suspend fun getLocalReports(latLng: DalrevioLatLng): Result<List<CommunityReport>>
    /**
     * Returns Result<Boolean>, so a successful call still carries a true or false value beyond the
     * success of the call itself.
     */
    suspend fun reportLocation(
        latLng: DalrevioLatLng,
        aqRate: AQRate,
        source: PollutionSourceType
    ): Result<Boolean>
}
