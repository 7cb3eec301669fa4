/*
 * Recolours the selected point with the state's current marker colour, draws it on the map, and
 * stores the recoloured point back into the selection.
 */
package org.dalrevio.airlykmm.android.maps

import androidx.compose.runtime.MutableState
import com.mapbox.mapboxsdk.maps.MapView
import org.dalrevio.airlykmm.android.maps.utils.awaitMap
import org.dalrevio.airlykmm.android.maps.utils.setUserMarker
import org.dalrevio.airlykmm.viewmodel.MapsViewModel
import org.dalrevio.domain.model.MapPoint

internal suspend fun showSelectedPointMarker(
    state: MapsViewModel.State,
    selectedPoint: MutableState<MapPoint?>,
    map: MapView,
) {
    val point = selectedPoint.value?.copy(color = state.mapPointColor)
    // With no selection there is nothing to draw, so the function returns before waiting for the
    // map.
    if (point == null) {
        selectedPoint.value = null
        return
    }

    val mapboxMap = map.awaitMap()
    mapboxMap.setUserMarker(point.point, point.color)
    selectedPoint.value = point
}
