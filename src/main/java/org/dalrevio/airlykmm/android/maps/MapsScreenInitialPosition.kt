/*
 * Decides where the map first opens by writing one value to initialPosition. The checks run in
 * order: a pending map point gives null, then a saved latest position is used, then missing
 * permission gives null, and finally a one-off device location is used at zoom 14.
 */
package org.dalrevio.airlykmm.android.maps

import androidx.compose.runtime.MutableState
import org.dalrevio.airlykmm.android.maps.utils.GoogleLocationProvider
import org.dalrevio.airlykmm.viewmodel.MapsViewModel
import org.dalrevio.domain.model.LatLngZoom

internal suspend fun loadInitialPosition(
    state: MapsViewModel.State,
    hasPermission: Boolean,
    locationProvider: GoogleLocationProvider,
    initialPosition: MutableState<LatLngZoom?>,
) {
    val mapLatestPosition = state.mapLatestPosition

    // A pending map point (a notification, a widget or a link) is where the map opens instead.
    if (state.mapPoint != null) {
        initialPosition.value = null
        return
    }

    // Either coordinate at exactly 0.0 counts as no saved position. For example, latitude 0.0 with
    // longitude 21.0 falls through to the permission check.
    if (mapLatestPosition.longitude != 0.0 && mapLatestPosition.latitude != 0.0) {
        initialPosition.value = mapLatestPosition
        return
    }

    if (!hasPermission) {
        initialPosition.value = null
        return
    }

    val lngLat = locationProvider.requestLocation()

    // If no location comes back, initialPosition stays null.
    initialPosition.value =
        lngLat?.let { LatLngZoom(it.latitude, it.longitude, zoom = 14.0) }
}
