package app.favourite

import app.model.LocationPoint

/**
 * Default mapper for selectAll(); turns one row's values into a LocationPoint.
 */
internal object LocationPointFactory : Function3<Double, Double, Long, LocationPoint> {
     override operator fun invoke(
        latitude: Double,
        longitude: Double,
        timestamp: Long,
    ): LocationPoint = LocationPoint(latitude, longitude, timestamp)
}
