/*
 * Provides a remembered callback that dispatches MainCardNoSettingsAverseDismiss through
 * performAction. The callback is recreated only when performAction changes.
 */
package org.dalrevio.airlykmm.android.dashboard

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import kotlin.Unit
import org.dalrevio.airlykmm.viewmodel.DashboardViewModel

@Composable
internal fun rememberNoSettingsAverseDismiss(performAction: (DashboardViewModel.Action) -> Unit): () -> Unit
{
    return remember(performAction) {
        { performAction(DashboardViewModel.Action.MainCardNoSettingsAverseDismiss) }
    }
}
