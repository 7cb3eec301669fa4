/*
 * Stand-in for the MapLibre (com.mapbox.mapboxsdk) map SDK, whose renderer is native code that cannot
 * load on the JVM host: the map's decorations and gestures (the stand-in MapView honours scrolling).
 */
package com.mapbox.mapboxsdk.maps

class UiSettings {
    var isAttributionEnabled = true
    var isLogoEnabled = true
    var isCompassEnabled = true
    var isRotateGesturesEnabled = true
    var isScrollGesturesEnabled = true
    var isZoomGesturesEnabled = true
    var isTiltGesturesEnabled = true
    var isDoubleTapGesturesEnabled = true
}
