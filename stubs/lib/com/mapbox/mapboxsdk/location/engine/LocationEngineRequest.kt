/*
 * Stand-in for the MapLibre (com.mapbox.mapboxsdk) map SDK, whose renderer is native code that cannot
 * load on the JVM host: how often and how precisely the location layer asks for the device location.
 */
package com.mapbox.mapboxsdk.location.engine

class LocationEngineRequest(val interval: Long, val priority: Int, val fastestInterval: Long) {
    class Builder(private val interval: Long) {
        private var priority = 0
        private var fastestInterval = 0L

        fun setPriority(priority: Int) = apply { this.priority = priority }

        fun setFastestInterval(fastestInterval: Long) = apply { this.fastestInterval = fastestInterval }

        fun build() = LocationEngineRequest(interval, priority, fastestInterval)
    }
}
