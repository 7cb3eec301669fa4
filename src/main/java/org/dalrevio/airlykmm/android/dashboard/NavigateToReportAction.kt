/*
 * Wraps performAction as a no-argument callback that sends the NavigateToReport action each time
 * it is invoked.
 */
package org.dalrevio.airlykmm.android.dashboard

import org.dalrevio.airlykmm.viewmodel.DashboardViewModel.Action
import org.dalrevio.airlykmm.viewmodel.DashboardViewModel.Action.NavigateToReport

internal class NavigateToReportAction(private val performAction: (Action) -> Unit) : (() -> Unit) {
    override fun invoke() {
        performAction(NavigateToReport)
    }
}
