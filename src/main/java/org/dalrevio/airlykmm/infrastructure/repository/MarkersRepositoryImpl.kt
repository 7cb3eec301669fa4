/*
 * Fetches the map markers inside a region from the markers API and turns each one into a domain
 * MapMarker. Each call reads the index type and pollutant preferences first and sends them with
 * the region's corners. Any exception along the way is returned as a failed Result instead of
 * being thrown.
 */
package org.dalrevio.airlykmm.infrastructure.repository

import kotlinx.coroutines.flow.first
import org.dalrevio.airlykmm.infrastructure.api.MarkersApi
import org.dalrevio.domain.contracts.MarkersRepository
import org.dalrevio.domain.contracts.UserPreferences
import org.dalrevio.domain.model.DalrevioLatLng
import org.dalrevio.domain.model.MapMarker
import org.dalrevio.domain.model.MapRegionCorners

class MarkersRepositoryImpl(
    private val markersApi: MarkersApi,
    private val userPreferences: UserPreferences
) : MarkersRepository {
    
    override suspend fun getMarkers(corners: MapRegionCorners): Result<List<MapMarker>> {
        return runCatching {
            // Only the current value of each preference flow is taken, so a change made later does
            // not affect this call.
            val indexType = userPreferences.indexType.first()
            val indexPollutant = userPreferences.indexPollutant.first()
            
            val markersResponse = markersApi.getMarkers(
                corners.southWestLatitude,
                corners.southWestLongitude,
                corners.northEastLatitude,
                corners.northEastLongitude,
                indexPollutant,
                indexType
            )
            
            // Gives one MapMarker per DTO, in response order, with the DTO's location copied into
            // a DalrevioLatLng.
            markersResponse.markers.map { markerDto ->
                MapMarker(
                    markerDto.id,
                    DalrevioLatLng(
                        markerDto.location.latitude,
                        markerDto.location.longitude
                    ),
                    markerDto.color,
                    markerDto.dalrevio,
                    markerDto.hasData
                )
            }
        }
    }
}
