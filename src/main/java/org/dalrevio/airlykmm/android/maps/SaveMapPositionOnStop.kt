/*
 * Lifecycle event callback that, on ON_STOP, passes the last camera position held in
 * currentLatlngZoom to the view model as a SaveMapPosition action. Every other event is ignored.
 */
package org.dalrevio.airlykmm.android.maps

import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import org.dalrevio.airlykmm.viewmodel.MapsViewModel
import org.dalrevio.domain.model.LatLngZoom

internal class SaveMapPositionOnStop(
    private val currentLatlngZoom: MutableState<LatLngZoom?>,
    private val performAction: (MapsViewModel.Action) -> Unit
) : (LifecycleOwner, Lifecycle.Event) -> Unit {

    override fun invoke(owner: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_STOP -> {
                // Nothing is saved while no camera move has recorded a position yet and the value
                // is still null.
                currentLatlngZoom.value?.let {
                    performAction(MapsViewModel.Action.SaveMapPosition(it))
                }
            }
            else -> Unit
        }
    }

}
