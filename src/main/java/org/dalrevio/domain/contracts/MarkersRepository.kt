/*
 * Declares loading map markers for the area bounded by the given corners.
 */
package org.dalrevio.domain.contracts

import org.dalrevio.domain.model.MapMarker
import org.dalrevio.domain.model.MapRegionCorners

interface MarkersRepository {
    suspend fun getMarkers(corners: MapRegionCorners): Result<List<MapMarker>>
}
