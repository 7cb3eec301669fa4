/*
 * Builds the map screen as one full-screen Box: a single remembered MapView hosted through
 * AndroidView, with overlays composed after it. Keyed effects restyle the map when the theme,
 * index type or pollutant layer changes. They reload the initial position when
 * state.mapLatestPosition changes and redraw the selected-point marker when state.mapPointColor
 * changes. User input leaves the screen only as MapsViewModel actions passed to performAction,
 * while camera moves come back through currentLatlngZoom, which updateCurrentPosition fills.
 */
package org.dalrevio.airlykmm.android.maps

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.FloatingActionButton
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.mapbox.mapboxsdk.camera.CameraPosition
import org.dalrevio.airlykmm.android.commonui.LocalIndexType
import org.dalrevio.airlykmm.android.commonui.button.ReportPollutionButton
import org.dalrevio.airlykmm.android.commonui.theme.isAppInDarkTheme
import org.dalrevio.airlykmm.android.maps.utils.GoogleLocationProvider
import org.dalrevio.airlykmm.android.maps.utils.rememberMapViewWithLifecycle
import org.dalrevio.airlykmm.android.utils.ComposableLifecycle
import org.dalrevio.airlykmm.viewmodel.MapsViewModel
import org.dalrevio.domain.model.LatLngZoom
import org.dalrevio.domain.model.MapPoint

/**
 * Holds every input the screen needs, so a caller can build the content once and invoke it as a
 * composable; the mutable states it holds are shared with the helpers it creates.
 */
internal class MapsScreenContentLambda(
    private val state: MapsViewModel.State,
    private val currentLatlngZoom: MutableState<LatLngZoom?>,
    private val performAction: (MapsViewModel.Action) -> Unit,
    private val dirty: Int,
    private val searchBarVisibility: MutableState<Boolean>,
    private val context: Context,
    private val hasPermission: Boolean,
    private val locationProvider: GoogleLocationProvider,
    private val initialPosition: MutableState<LatLngZoom?>,
    private val mapOffsetDelegate: State<Float>,
    private val closeDetailView: () -> Unit,
    private val permissionDialogVisibilityDelegate: MutableState<Boolean>
) {
    @Composable
    operator fun invoke() {
        Box(modifier = Modifier.fillMaxSize()) {
            // This scope is cancelled when the Box leaves composition, so coroutines started
            // through it by MapViewInitializer or LocationPermissionCheck stop with the screen.
            val coroutineScope = rememberCoroutineScope()
            val isDarkTheme = isAppInDarkTheme()
            val indexType = LocalIndexType.current
            val mapView = rememberMapViewWithLifecycle()
            LaunchedEffect(mapView, isDarkTheme, indexType, state.pollutantLayer) {
                applyMapStyle(mapView, context, isDarkTheme, indexType, state)
            }
            // Runs again each time state.mapLatestPosition changes; the result goes into
            // initialPosition, which the AndroidView update block reads.
            LaunchedEffect(state.mapLatestPosition) {
                loadInitialPosition(state, hasPermission, locationProvider, initialPosition)
            }
            // Remembered so the selected point survives recomposition; both
            // showSelectedPointMarker and MapViewInitializer receive this same holder.
            val mapPoint = remember { mutableStateOf<MapPoint?>(null) }
            LaunchedEffect(state.mapPointColor) {
                showSelectedPointMarker(state, mapPoint, mapView)
            }
            // Lifecycle events go to a handler built from currentLatlngZoom and performAction, the
            // same position state that camera updates write through updateCurrentPosition.
            ComposableLifecycle(onEvent = SaveMapPositionOnStop(currentLatlngZoom, performAction))
            // The factory returns the remembered mapView, so recomposition reuses one map
            // instance. Reading mapOffsetDelegate.value and initialPosition.value here makes each
            // offset change, and the initial position once loaded, run update again.
            AndroidView(
                factory = { mapView },
                modifier = Modifier.fillMaxSize(),
                update = { view ->
                    mapOffsetDelegate.value
                    initialPosition.value
                    MapViewInitializer(
                        coroutineScope,
                        initialPosition,
                        state,
                        mapOffsetDelegate,
                        performAction,
                        mapPoint,
                        currentLatlngZoom,
                        hasPermission,
                        context,
                        closeDetailView,
                        indexType
                    )(view)
                }
            )
            // Box draws its children in order, so this column and the controls after it appear
            // above the map; it stacks the report button over the location button with a 12 dp
            // gap.
            Column(
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(end = 16.dp, bottom = 16.dp)
            ) {
                ReportPollutionButton(
                    { performAction.invoke(MapsViewModel.Action.ReportPollution) },
                    Modifier,
                    56.dp
                )
                Spacer(modifier = Modifier.height(12.dp))
                // The click handler is built from hasPermission, locationProvider and the
                // permission dialog state, so it can act on the location or show the dialog.
                FloatingActionButton(
                    onClick = LocationPermissionCheck(
                        coroutineScope,
                        hasPermission,
                        locationProvider,
                        performAction,
                        permissionDialogVisibilityDelegate
                    )
                ) {
                    Icon(Icons.Default.LocationOn, contentDescription = null)
                }
            }
            MapButtonsContainer(Modifier.align(Alignment.TopStart), state.pollutantLayer) {
                performAction.invoke(MapsViewModel.Action.PollutantSwitched(it))
            }
            // The dropdown is composed only while there are places to show; choosing one also gets
            // searchBarVisibility, so the search bar can be changed.
            if (state.places.isNotEmpty()) {
                PlacesDropdown(
                    places = state.places,
                    onPlaceSelected = SearchPlaceSelected(performAction, searchBarVisibility)
                )
            }
            LibreMapLegalInfoRow(Modifier.align(Alignment.BottomStart))
        }
    }
}

// Stores the camera target and zoom, skipped while the camera has no target.
internal fun updateCurrentPosition(
    currentPosition: MutableState<LatLngZoom?>,
    position: CameraPosition
) {
    val target = position.target
    if (target != null) {
        // For a target of 52.23, 21.01 and a zoom of 11.0, the state becomes LatLngZoom(52.23,
        // 21.01, 11.0), and any composable reading it is recomposed.
        currentPosition.value = LatLngZoom(
            target.latitude,
            target.longitude,
            position.zoom
        )
    }
}
