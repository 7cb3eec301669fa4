/*
 * Wraps performAction as a no-argument click callback that sends the ReportPollution action each
 * time it is invoked.
 */
package org.dalrevio.airlykmm.android.maps

import org.dalrevio.airlykmm.viewmodel.MapsViewModel

private class ReportPollutionClick(
    private val performAction: (MapsViewModel.Action) -> Unit,
) : () -> Unit {
    override fun invoke() {
        performAction(MapsViewModel.Action.ReportPollution)
    }
}
