/*
 * Builds a ReportedLocation from latitude, longitude and timestamp, so it can be passed wherever a
 * three-argument row mapper is expected.
 */
package app.favourite

import db.ReportedLocation

internal object LocationPointFactory : Function3<Double, Double, Long, ReportedLocation> {
     override operator fun invoke(
        latitude: Double,
        longitude: Double,
        timestamp: Long,
    ): ReportedLocation = ReportedLocation(latitude, longitude, timestamp)
}
