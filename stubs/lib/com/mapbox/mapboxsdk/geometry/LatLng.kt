/*
 * Stand-in for the MapLibre (com.mapbox.mapboxsdk) map SDK, whose renderer is native code that cannot
 * load on the JVM host: a geographic position.
 */
package com.mapbox.mapboxsdk.geometry

data class LatLng(val latitude: Double, val longitude: Double)
