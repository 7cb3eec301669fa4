/*
 * Loads the measurements for a map point and turns them into domain items through
 * MeasurementResponseMapper. The index type and temperature unit are read from preferences once
 * per call. The API is asked by installation id when the point has one; if there is no id or that
 * request returns null, it is asked again by coordinates. Any exception from the preferences, the
 * API or the mapper comes back as a failed Result.
 */
package org.dalrevio.airlykmm.infrastructure.repository

import kotlinx.coroutines.flow.first
import org.dalrevio.airlykmm.infrastructure.api.MeasurementsApi
import org.dalrevio.airlykmm.infrastructure.mapper.MeasurementResponseMapper
import org.dalrevio.domain.contracts.MeasurementsRepository
import org.dalrevio.domain.contracts.UserPreferences
import org.dalrevio.domain.model.DalrevioPoint
import org.dalrevio.domain.model.MeasurementItem

class MeasurementsRepositoryImpl(
    private val api: MeasurementsApi,
    private val userPreferences: UserPreferences,
    private val mapper: MeasurementResponseMapper
) : MeasurementsRepository {
    
    override suspend fun getMeasurements(point: DalrevioPoint): Result<List<MeasurementItem>> {
        return runCatching {
            val indexType = userPreferences.indexType.first()
            val temperatureUnit = userPreferences.temperatureUnit.first()
            
            val installationId = point.installationId
            
            // A point with an installation id can cause two requests when the first returns null;
            // a point without one causes a single coordinate request.
            val byInstallation = if (installationId != null) {
                api.getMeasurements(
                    installationId.toInt(),
                    indexType
                )
            } else {
                null
            }
            // Without an installation or its measurements, fall back to the point's coordinates
            val measurements = byInstallation ?: api.getMeasurements(
                point.latitude,
                point.longitude,
                indexType
            )
            
            // The mapper gets the same preference values that shaped the request, so the units and
            // index match the data that was fetched.
            mapper.convert(measurements, indexType, temperatureUnit)
        }
    }
}
