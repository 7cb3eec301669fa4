/*
 * Stand-in for the MapLibre (com.mapbox.mapboxsdk) map SDK, whose renderer is native code that cannot
 * load on the JVM host: the device-location layer of a map. It keeps its activation options and
 * whether it is enabled; the stand-in map draws no location puck.
 */
package com.mapbox.mapboxsdk.location

import android.content.Context
import com.mapbox.mapboxsdk.location.engine.LocationEngineRequest
import com.mapbox.mapboxsdk.maps.Style

class LocationComponent {
    var activationOptions: LocationComponentActivationOptions? = null
        private set

    val isLocationComponentActivated get() = activationOptions != null

    var isLocationComponentEnabled = false
        set(value) {
            check(isLocationComponentActivated) { "The location component is not activated" }
            field = value
        }

    fun activateLocationComponent(options: LocationComponentActivationOptions) {
        activationOptions = options
    }
}

class LocationComponentOptions(val pulseEnabled: Boolean) {
    class Builder {
        private var pulseEnabled = false

        fun pulseEnabled(pulseEnabled: Boolean) = apply { this.pulseEnabled = pulseEnabled }

        fun build() = LocationComponentOptions(pulseEnabled)
    }

    companion object {
        @JvmStatic
        fun builder(context: Context) = Builder()
    }
}

class LocationComponentActivationOptions(
    val context: Context,
    val style: Style,
    val locationEngineRequest: LocationEngineRequest?,
    val locationComponentOptions: LocationComponentOptions?,
    val useDefaultLocationEngine: Boolean,
)
