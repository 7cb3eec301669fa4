/*
 * Stand-in for the Mapbox/MapLibre Maps SDK entry point (the SDK's map renderer is native code that
 * cannot load on the JVM host): keeps the application context for the stand-in map views.
 */
package com.mapbox.mapboxsdk

import android.content.Context

class Mapbox private constructor(val applicationContext: Context) {
    companion object {
        private var instance: Mapbox? = null

        @JvmStatic
        fun getInstance(context: Context): Mapbox =
            instance ?: Mapbox(context.applicationContext).also { instance = it }
    }
}
