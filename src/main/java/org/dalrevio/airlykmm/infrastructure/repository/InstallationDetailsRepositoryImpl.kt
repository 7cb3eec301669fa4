/*
 * Builds the full detail for a map point from two API calls, measurements first and then details,
 * and maps them with the user's preferred index. The details call and the returned point both use
 * the installation id from the measurement response instead of the point's own id, so the calls
 * must stay in this order. Exceptions are caught into the Result.
 */
package org.dalrevio.airlykmm.infrastructure.repository

import kotlinx.coroutines.flow.first
import org.dalrevio.airlykmm.infrastructure.api.InstallationDetailsApi
import org.dalrevio.airlykmm.infrastructure.mapper.InstallationDetailsMapper
import org.dalrevio.domain.contracts.InstallationDetailsRepository
import org.dalrevio.domain.contracts.UserPreferences
import org.dalrevio.domain.model.DalrevioPoint
import org.dalrevio.domain.model.InstallationDetail

internal class InstallationDetailsRepositoryImpl(
    private val installationDetailsApi: InstallationDetailsApi,
    private val userPreferences: UserPreferences,
    private val mapper: InstallationDetailsMapper,
) : InstallationDetailsRepository {
    override suspend fun getDetails(point: DalrevioPoint, refresh: Boolean): Result<InstallationDetail> =
        runCatching {
            // first() takes one snapshot of each preference, so both requests use the same index
            // and pollutant.
            val index = userPreferences.indexType.first()
            val layer = userPreferences.indexPollutant.first()

            val measurement = installationDetailsApi.getMeasurements(
                point.latitude,
                point.longitude,
                point.installationId,
                layer,
                index,
                refresh,
            )

            val details = installationDetailsApi.getDetails(
                point.latitude,
                point.longitude,
                measurement.installationId,
                layer,
                index,
            )

            mapper.toInstallationDetail(
                point.copy(installationId = measurement.installationId),
                measurement,
                details,
                index,
            )
        }
}
