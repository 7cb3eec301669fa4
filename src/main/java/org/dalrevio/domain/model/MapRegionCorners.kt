/*
 * Holds a map rectangle as its south-west and north-east corner coordinates.
 */
package org.dalrevio.domain.model

data class MapRegionCorners(
    val southWestLatitude: Double,
    val southWestLongitude: Double,
    val northEastLatitude: Double,
    val northEastLongitude: Double
)
