/*
 * Builds remembered click callbacks for the Rate My Air banner. One callback only closes the
 * banner. The other closes it and then navigates to the report. Both are rebuilt only when
 * performAction changes.
 */
package org.dalrevio.airlykmm.android.dashboard

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import kotlin.Unit
import org.dalrevio.airlykmm.viewmodel.DashboardViewModel

@Composable
internal fun rememberCloseRateMyAirBanner(
    performAction: (DashboardViewModel.Action) -> Unit
): () -> Unit
{
    return remember(performAction) {
        { performAction(DashboardViewModel.Action.CloseRateMyAirBanner) }
    }
}

@Composable
internal fun rememberCloseRateMyAirBannerAndReport(
    performAction: (DashboardViewModel.Action) -> Unit
): () -> Unit
{
    return remember(performAction) {
        {
            // Close is always dispatched before the navigation action.
            performAction(DashboardViewModel.Action.CloseRateMyAirBanner)
            performAction(DashboardViewModel.Action.NavigateToReport)
        }
    }
}
