/*
 * Sets up the map for the maps screen once the map object is available. It pads the bottom by
 * mapOffset, restores a saved camera position once, and replays any pending map point from the
 * view model state by zooming to it, marking it and dispatching the matching action. It then
 * registers listeners. Camera moves keep currentLatlngZoom current. User gestures clear the
 * selection and close the detail view. Taps either zoom in, select an installation, or mark the
 * tapped coordinates. Selections go into selectedPoint, and view model changes go through
 * performAction.
 */
package org.dalrevio.airlykmm.android.maps

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.maps.MapboxMap.OnCameraMoveStartedListener.REASON_API_GESTURE
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.dalrevio.airlykmm.android.maps.utils.activate
import org.dalrevio.airlykmm.android.maps.utils.awaitMap
import org.dalrevio.airlykmm.android.maps.utils.awaitStyleLoaded
import org.dalrevio.airlykmm.android.maps.utils.getColor
import org.dalrevio.airlykmm.android.maps.utils.resetSelection
import org.dalrevio.airlykmm.android.maps.utils.setUserMarker
import org.dalrevio.airlykmm.android.maps.utils.toDalrevioPoint
import org.dalrevio.airlykmm.viewmodel.MapsViewModel
import org.dalrevio.domain.model.AirQualityIndex
import org.dalrevio.domain.model.DalrevioLatLng
import org.dalrevio.domain.model.DalrevioPoint
import org.dalrevio.domain.model.LatLngZoom
import org.dalrevio.domain.model.MapPoint

internal suspend fun setUpMap(
    mapView: MapView,
    initialPosition: MutableState<LatLngZoom?>,
    state: MapsViewModel.State,
    mapOffset: State<Float>,
    performAction: (MapsViewModel.Action) -> Unit,
    selectedPoint: MutableState<MapPoint?>,
    currentLatlngZoom: MutableState<LatLngZoom?>,
    hasPermission: Boolean,
    coroutineScope: CoroutineScope,
    context: Context,
    closeDetailView: () -> Unit,
    indexType: AirQualityIndex
) {

    val libreMap = mapView.awaitMap()
    val offset = mapOffset.value.toDouble()

    // paddingTo takes left, top, right and bottom, so only the bottom is padded; an offset of 200
    // moves the effective camera centre up by half of that, above the area the offset covers.
    libreMap.animateCamera(CameraUpdateFactory.paddingTo(0.0, 0.0, 0.0, offset), 300)
    if (initialPosition.value != null) {
        libreMap.moveCamera(
            CameraUpdateFactory.newLatLngZoom(
                LatLng(
                    initialPosition.value!!.latitude,
                    initialPosition.value!!.longitude
                ), initialPosition.value!!.zoom
            )
        )
        // Clearing the value means later runs of setUpMap do not jump back to the saved position.
        initialPosition.value = null
    }

    state.mapPoint?.also {
        libreMap.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(it.latitude, it.longitude), 14.0), 300)

        delay(300)

        val mapPoint = MapPoint(it)
        libreMap.setUserMarker(mapPoint.point, state.mapPointColor)

        selectMapPoint(selectedPoint, mapPoint)
        updateCurrentPosition(currentLatlngZoom, libreMap.cameraPosition)

        // A point with an installation id is reported as a sensor click with the state's colour;
        // any other point is reported as a plain map click on its location.
        if (it.installationId != null) performAction(MapsViewModel.Action.SensorClick(it, state.mapPointColor))
        else performAction(MapsViewModel.Action.MapClick(it.location))

        // Resetting the map point stops the same point from being replayed the next time the map
        // is set up.
        performAction(MapsViewModel.Action.ResetMapPoint)
    }

    // The listener runs on every camera move, so with permission it launches a new coroutine each
    // time to activate the location component after the style has loaded.
    libreMap.addOnCameraMoveListener {
        updateCurrentPosition(currentLatlngZoom, libreMap.cameraPosition)

        if (hasPermission) {
            coroutineScope.launch {
                libreMap.locationComponent.activate(context, libreMap.awaitStyleLoaded())
            }
        }
    }

    libreMap.addOnCameraMoveStartedListener {
        // Only moves started by a user gesture clear the selection; the programmatic animations in
        // this function do not close the detail view.
        if (it == REASON_API_GESTURE) {
            coroutineScope.launch {
                libreMap.resetSelection()
                closeDetailView()
            }
        }
    }

    libreMap.addOnMapClickListener {
        val currentZoom = libreMap.cameraPosition.zoom

        // Zoomed out too far to pick a point: zoom in first
        if (currentZoom < 12.0) {
            // For example, a tap at zoom 10 only zooms to 12 around the tap and selects nothing; a
            // second tap at zoom 12 or higher is then handled below.
            libreMap.animateCamera(CameraUpdateFactory.newLatLngZoom(it, 12.0), 300)
        } else {
            // Looks up features in the INSTALLATIONS layer at the tap's screen position; when
            // several overlap, only the first is used.
            val point = libreMap.queryRenderedFeatures(
                libreMap.projection.toScreenLocation(it),
                "INSTALLATIONS"
            )
            if (point.isNotEmpty()) {
                val mapPoint = point.first().toDalrevioPoint()

                // A feature that cannot be turned into a point is treated as a plain map click,
                // with no marker and no change to selectedPoint.
                if (mapPoint != null) {
                    MapPoint(
                        mapPoint,
                        point.first().getColor(indexType)
                    ).also { selectedSensor ->
                        coroutineScope.launch {
                            libreMap.setUserMarker(
                                selectedSensor.point,
                                selectedSensor.color
                            )
                        }
                        performAction(
                            MapsViewModel.Action.SensorClick(
                                selectedSensor.point,
                                selectedSensor.color
                            )
                        )
                        selectMapPoint(selectedPoint, selectedSensor)
                    }
                } else {
                    performAction(
                        MapsViewModel.Action.MapClick(
                            DalrevioLatLng(
                                it.latitude,
                                it.longitude
                            )
                        )
                    )
                }
            } else {
                // No installation under the tap: mark the tapped coordinates
                val userPoint = MapPoint(
                    DalrevioPoint(
                        it.latitude,
                        it.longitude,
                        null,
                        true
                    )
                )

                coroutineScope.launch {
                    libreMap.setUserMarker(userPoint.point, state.mapPointColor)
                }
                selectMapPoint(selectedPoint, userPoint)

                performAction(
                    MapsViewModel.Action.MapClick(
                        DalrevioLatLng(
                            it.latitude,
                            it.longitude
                        )
                    )
                )
            }

            // Both branches recentre on the tapped coordinate and keep the current zoom.
            libreMap.moveCamera(CameraUpdateFactory.newLatLng(it))
        }

        // Returning true marks the click as consumed by this listener.
        return@addOnMapClickListener true
    }
}

/**
 * Writes the Compose state that holds the current selection; the setup code above calls it for
 * each new selection.
 */
private fun selectMapPoint(selectedPoint: MutableState<MapPoint?>, mapPoint: MapPoint) {
    selectedPoint.value = mapPoint
}
