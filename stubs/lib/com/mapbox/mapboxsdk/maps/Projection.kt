/*
 * Stand-in for the MapLibre (com.mapbox.mapboxsdk) map SDK, whose renderer is native code that cannot
 * load on the JVM host: Web Mercator between positions and view pixels for the map's camera
 * (512 dp world at zoom 0; the camera target sits at the centre of the padded view).
 */
package com.mapbox.mapboxsdk.maps

import android.graphics.PointF
import com.mapbox.mapboxsdk.geometry.LatLng
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sinh

class Projection(private val mapView: MapView, private val map: MapboxMap) {

    fun toScreenLocation(latLng: LatLng): PointF {
        val target = map.cameraPosition.target ?: LatLng(0.0, 0.0)
        val size = worldSize()
        val center = center()
        return PointF(
            (center.x + (x(latLng.longitude) - x(target.longitude)) * size).toFloat(),
            (center.y + (y(latLng.latitude) - y(target.latitude)) * size).toFloat(),
        )
    }

    fun fromScreenLocation(point: PointF): LatLng {
        val target = map.cameraPosition.target ?: LatLng(0.0, 0.0)
        val size = worldSize()
        val center = center()
        val worldX = x(target.longitude) + (point.x - center.x) / size
        val worldY = y(target.latitude) + (point.y - center.y) / size
        return LatLng(atan(sinh(PI * (1 - 2 * worldY))) * 180 / PI, worldX * 360 - 180)
    }

    private fun worldSize() = 512.0 * mapView.resources.displayMetrics.density * 2.0.pow(map.cameraPosition.zoom)

    private fun center(): PointF {
        val padding = map.cameraPosition.padding ?: DoubleArray(4)
        return PointF(
            ((mapView.width + padding[0] - padding[2]) / 2).toFloat(),
            ((mapView.height + padding[1] - padding[3]) / 2).toFloat(),
        )
    }

    private fun x(longitude: Double) = (longitude + 180) / 360

    private fun y(latitude: Double) = sin(latitude * PI / 180).let { 0.5 - ln((1 + it) / (1 - it)) / (4 * PI) }
}
