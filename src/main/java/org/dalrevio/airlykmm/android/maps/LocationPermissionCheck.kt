/*
 * Turns a location-button press into a map action: with permission it looks up the device location
 * and sends it as a search suggestion click, otherwise it shows the permission dialog. The
 * permission flag is fixed when the instance is built, and each call launches its own coroutine in
 * the given scope.
 */
package org.dalrevio.airlykmm.android.maps

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import org.dalrevio.airlykmm.android.maps.utils.GoogleLocationProvider
import org.dalrevio.airlykmm.viewmodel.MapsViewModel
import org.dalrevio.domain.model.DalrevioPoint

internal class LocationPermissionCheck(
    private val coroutineScope: CoroutineScope,
    private val hasPermission: Boolean,
    private val locationProvider: GoogleLocationProvider,
    private val performAction: (MapsViewModel.Action) -> Unit,
    private val permissionDialogVisibility: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        coroutineScope.launch {
            if (hasPermission) {
                // Waits at most two seconds for the device location.
                withTimeoutOrNull(2000) {
                    // If the provider returns null or the timeout expires, no action is sent and
                    // the call ends without any feedback.
                    locationProvider.requestLocation()?.let { location ->
                        performAction(
                            MapsViewModel.Action.SearchSuggestionClick(
                                DalrevioPoint(
                                    latitude = location.latitude,
                                    longitude = location.longitude,
                                    installationId = null,
                                    isDalrevio = true,
                                )
                            )
                        )
                    }
                }
            } else {
                // Only the dialog flag is set; no location request is made on this path.
                permissionDialogVisibility.value = true
            }
        }
    }
}
