/*
 * Stand-in for the MapLibre (com.mapbox.mapboxsdk) map SDK, whose renderer is native code that cannot
 * load on the JVM host: camera changes, each computing the new camera from the map's current one.
 */
package com.mapbox.mapboxsdk.camera

import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.maps.MapboxMap

fun interface CameraUpdate {
    fun getCameraPosition(mapboxMap: MapboxMap): CameraPosition
}

object CameraUpdateFactory {
    @JvmStatic
    fun newLatLngZoom(latLng: LatLng, zoom: Double) =
        CameraUpdate { CameraPosition(latLng, zoom, it.cameraPosition.padding) }

    @JvmStatic
    fun newLatLng(latLng: LatLng) =
        CameraUpdate { CameraPosition(latLng, it.cameraPosition.zoom, it.cameraPosition.padding) }

    @JvmStatic
    fun paddingTo(left: Double, top: Double, right: Double, bottom: Double) = CameraUpdate {
        CameraPosition(it.cameraPosition.target, it.cameraPosition.zoom, doubleArrayOf(left, top, right, bottom))
    }
}
