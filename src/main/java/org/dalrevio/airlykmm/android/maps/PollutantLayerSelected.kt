/*
 * Wraps performAction as a layer-selection callback: each chosen PollutantLayer is sent to the
 * view model as a PollutantSwitched action.
 */
package org.dalrevio.airlykmm.android.maps

import org.dalrevio.airlykmm.viewmodel.MapsViewModel
import org.dalrevio.domain.model.PollutantLayer

private class PollutantLayerSelected(
    private val performAction: (MapsViewModel.Action) -> Unit,
) : (PollutantLayer) -> Unit {
    override fun invoke(layer: PollutantLayer) {
        performAction(MapsViewModel.Action.PollutantSwitched(layer))
    }
}
