/*
 * Adapts a pollutant-layer selection callback: the chosen PollutantLayer is wrapped in
 * ChangePollutantLayer and passed to performAction on every invocation.
 */
package org.dalrevio.airlykmm.android.dashboard

import org.dalrevio.airlykmm.viewmodel.DashboardViewModel
import org.dalrevio.domain.model.PollutantLayer

internal class DashboardPollutantLayerHandler(
    private val performAction: (DashboardViewModel.Action) -> Unit,
) : (PollutantLayer) -> Unit {
    override fun invoke(pollutantLayer: PollutantLayer) {
        performAction(DashboardViewModel.Action.ChangePollutantLayer(pollutantLayer))
    }
}
