/*
 * Stand-in for the MapLibre (com.mapbox.mapboxsdk) map SDK, whose renderer is native code that cannot
 * load on the JVM host: the HTTP client the map fetches its resources with (here the data of GeoJSON
 * sources named by URL). The app may set its own OkHttp client; null restores the default one.
 */
package com.mapbox.mapboxsdk.module.http

import okhttp3.OkHttpClient

object HttpRequestUtil {
    internal var client = OkHttpClient()
        private set

    @JvmStatic
    fun setOkHttpClient(client: OkHttpClient?) {
        this.client = client ?: OkHttpClient()
    }
}
