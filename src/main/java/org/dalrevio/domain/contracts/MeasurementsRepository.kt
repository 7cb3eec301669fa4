/*
 * Declares loading the measurement items for one point, with any failure carried in the Result.
 */
package org.dalrevio.domain.contracts

import org.dalrevio.domain.model.DalrevioPoint
import org.dalrevio.domain.model.MeasurementItem

interface MeasurementsRepository {
    suspend fun getMeasurements(point: DalrevioPoint): Result<List<MeasurementItem>>
}
