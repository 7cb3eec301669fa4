/*
 * Bounds a map region by its south-west and north-east latitude and longitude.
 */
package org.dalrevio.data.model

data class MapRegionCorners(
        val southWestLatitude: Double,
        val southWestLongitude: Double,
        val northEastLatitude: Double,
        val northEastLongitude: Double
)
