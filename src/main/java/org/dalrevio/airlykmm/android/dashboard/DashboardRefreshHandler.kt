/*
 * A no-argument callback that dispatches the Refresh action object through performAction each time
 * it is invoked.
 */
package org.dalrevio.airlykmm.android.dashboard

import org.dalrevio.airlykmm.viewmodel.DashboardViewModel

internal class DashboardRefreshHandler(
    private val performAction: (DashboardViewModel.Action) -> Unit,
) : () -> Unit {
    override fun invoke() {
        performAction(DashboardViewModel.Action.Refresh)
    }
}
