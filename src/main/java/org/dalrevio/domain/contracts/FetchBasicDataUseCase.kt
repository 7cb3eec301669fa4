/*
 * Declares a use case that fetches BasicMeasurements for a point at an Int timestamp, exposing a
 * CoroutineScope alongside its suspend run.
 */
package org.dalrevio.domain.contracts

import kotlinx.coroutines.CoroutineScope
import org.dalrevio.domain.model.DalrevioPoint
import org.dalrevio.domain.model.BasicMeasurements

interface FetchBasicDataUseCase {
    val scope: CoroutineScope

    suspend fun run(point: DalrevioPoint, timestamp: Int): Result<BasicMeasurements>
}
