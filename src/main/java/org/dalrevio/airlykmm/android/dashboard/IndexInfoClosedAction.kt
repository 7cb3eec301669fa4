/*
 * Wraps performAction as a no-argument callback that reports the index info being closed by
 * sending IndexInfoClosed.
 */
package org.dalrevio.airlykmm.android.dashboard

import org.dalrevio.airlykmm.viewmodel.DashboardViewModel.Action
import org.dalrevio.airlykmm.viewmodel.DashboardViewModel.Action.IndexInfoClosed

internal class IndexInfoClosedAction(private val performAction: (Action) -> Unit) : (() -> Unit) {
    override fun invoke() {
        performAction(IndexInfoClosed)
    }
}
