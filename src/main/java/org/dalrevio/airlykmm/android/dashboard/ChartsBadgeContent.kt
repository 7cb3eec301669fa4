/*
 * Renders the charts button inside a box and forwards its click to the view model as a ChartsClick
 * for the current dashboard point.
 */
package org.dalrevio.airlykmm.android.dashboard

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import org.dalrevio.airlykmm.viewmodel.DashboardViewModel.Action
import org.dalrevio.airlykmm.viewmodel.DashboardViewModel.Action.ChartsClick
import org.dalrevio.airlykmm.viewmodel.DashboardViewModel.State

internal class ChartsBadgeContent(
    private val settingsVisible: MutableState<Boolean>,
    private val state: State,
    private val performAction: (Action) -> Unit
) : (@Composable (BoxScope) -> Unit) {
    @Composable
    override fun invoke(scope: BoxScope) {
        // The first argument is the inverse of settingsVisible and the second the point's
        // installation id, null without a point; a click with no dashboardPoint sends nothing.
        ChartsButton(!settingsVisible.value, state.dashboardPoint?.installationId) {
            state.dashboardPoint?.also {
                performAction(ChartsClick(it))
            }
        }
    }
}
