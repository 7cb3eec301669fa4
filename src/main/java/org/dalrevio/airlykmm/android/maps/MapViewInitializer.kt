/*
 * Hands one MapView to setUpMap inside a coroutine, together with the map state, shared Compose
 * state holders and callbacks captured at construction. The map reads its starting position and
 * offset from these holders and can write the selected point and current camera position back into
 * them, while user actions go back to the view model through performAction. The same scope that
 * launches the setup is also passed into setUpMap.
 */
package org.dalrevio.airlykmm.android.maps

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.mapbox.mapboxsdk.maps.MapView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.dalrevio.airlykmm.viewmodel.MapsViewModel
import org.dalrevio.domain.model.AirQualityIndex
import org.dalrevio.domain.model.LatLngZoom
import org.dalrevio.domain.model.MapPoint

/**
 * Adapts map setup to a (MapView) -> Unit callback. State, permission and index type are fixed when
 * the instance is built, so a change needs a new instance.
 */
internal class MapViewInitializer(
    private val coroutineScope: CoroutineScope,
    private val initialPosition: MutableState<LatLngZoom?>,
    private val state: MapsViewModel.State,
    private val mapOffset: State<Float>,
    private val performAction: (MapsViewModel.Action) -> Unit,
    private val selectedPoint: MutableState<MapPoint?>,
    private val currentLatlngZoom: MutableState<LatLngZoom?>,
    private val hasPermission: Boolean,
    private val context: Context,
    private val closeDetailView: () -> Unit,
    private val indexType: AirQualityIndex,
) : (MapView) -> Unit {
    override fun invoke(mapView: MapView) {
        // Exceptions thrown inside setUpMap go to this scope's handler rather than to the caller
        // of invoke.
        coroutineScope.launch {
            setUpMap(
                mapView = mapView,
                initialPosition = initialPosition,
                state = state,
                mapOffset = mapOffset,
                performAction = performAction,
                selectedPoint = selectedPoint,
                currentLatlngZoom = currentLatlngZoom,
                hasPermission = hasPermission,
                coroutineScope = coroutineScope,
                context = context,
                closeDetailView = closeDetailView,
                indexType = indexType,
            )
        }
    }
}
