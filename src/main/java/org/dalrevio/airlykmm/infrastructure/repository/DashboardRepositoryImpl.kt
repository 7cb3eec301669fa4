/*
 * Finds nearby measuring installations for a coordinate by trying each search distance in order
 * and returning the first response that gets mapped. The index type and pollutant are read from
 * user preferences once, then reused for every API call. A 404 on any distance except the last
 * moves the search on to the next distance. Any thrown error, including a failed body read, comes
 * back as a failed Result.
 */
package org.dalrevio.airlykmm.infrastructure.repository

import io.ktor.client.call.body
import kotlinx.coroutines.flow.first
import org.dalrevio.airlykmm.infrastructure.api.DashboardApi
import org.dalrevio.airlykmm.infrastructure.mapper.DashboardResponseMapper
import org.dalrevio.airlykmm.infrastructure.model.DashboardResponse
import org.dalrevio.domain.contracts.NearestInstallationRepository
import org.dalrevio.domain.contracts.UserPreferences
import org.dalrevio.domain.model.NearbyInstallation

private const val NO_INSTALLATION_ERROR = 404

class DashboardRepositoryImpl(
    private val dashboardApi: DashboardApi,
    private val mapper: DashboardResponseMapper,
    private val userPreferences: UserPreferences,
) : NearestInstallationRepository {

    override suspend fun getNearest(
        latitude: Double,
        longitude: Double,
        distances: List<Int>,
    ): Result<List<NearbyInstallation>> {
        return runCatching {
            val index = userPreferences.indexType.first()
            val layer = userPreferences.indexPollutant.first()

            distances.forEachIndexed { iteration, distance ->
                val response = dashboardApi.getNearest(latitude, longitude, distance, indexPollutant = layer, indexType = index)

                // For example, with distances [3, 10, 50], a 404 at 3 tries 10 next. A 404 at 50,
                // the last distance, is not skipped and falls through to the mapping branch.
                if (response.status.value == NO_INSTALLATION_ERROR && iteration < distances.lastIndex) {
                    return@forEachIndexed
                } else {
                    // Any non-404 status, or any status on the last distance, ends the loop here
                    // with the mapped body.
                    return@runCatching mapper.toNearbyList(response.body<DashboardResponse>())
                }
            }
            // Reached only when distances is empty, because the last iteration always returns.
            throw Exception("Could not found a sensor in any given distances: $distances")
        }
    }

}
