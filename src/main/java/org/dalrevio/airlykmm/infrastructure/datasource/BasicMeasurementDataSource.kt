/*
 * Declares how current air-quality measurements for a point are loaded, with or without a
 * forecast, each wrapped in a Result.
 */
package org.dalrevio.airlykmm.infrastructure.datasource

import org.dalrevio.domain.model.DalrevioPoint
import org.dalrevio.domain.model.BasicMeasurements

interface BasicMeasurementDataSource {
    suspend fun fetch(point: DalrevioPoint): Result<BasicMeasurements>
    suspend fun fetchWithForecast(point: DalrevioPoint): Result<BasicMeasurements>
}
