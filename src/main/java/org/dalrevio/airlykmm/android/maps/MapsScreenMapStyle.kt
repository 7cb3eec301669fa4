/*
 * Waits for the map to be ready and applies the themed style for the chosen index and pollutant
 * layer. It then turns off the logo, attribution, compass and rotate gestures.
 */
package org.dalrevio.airlykmm.android.maps

import android.content.Context
import co.touchlab.kermit.Logger
import com.mapbox.mapboxsdk.maps.MapView
import org.dalrevio.airlykmm.android.maps.utils.awaitMap
import org.dalrevio.airlykmm.android.maps.utils.setDalrevioStyle
import org.dalrevio.airlykmm.viewmodel.MapsViewModel
import org.dalrevio.domain.model.AirQualityIndex

internal suspend fun applyMapStyle(
    map: MapView,
    context: Context,
    inDarkTheme: Boolean,
    indexType: AirQualityIndex,
    state: MapsViewModel.State,
) {
    // Suspends until the map is available, so the styling below never runs on a map that is not
    // ready.
    val mapboxMap = map.awaitMap()

    try {
        mapboxMap.setDalrevioStyle(
            context = context,
            isDarkTheme = inDarkTheme,
            indexType = indexType,
            layer = state.pollutantLayer,
        )
    } catch (e: Exception) {
        Logger.e("Cannot set map style for parameters: index: $indexType, layer: ${state.pollutantLayer}", e)
    }

    with(mapboxMap.uiSettings) {
        isLogoEnabled = false
        isAttributionEnabled = false
        isCompassEnabled = false
        isRotateGesturesEnabled = false
    }
}
