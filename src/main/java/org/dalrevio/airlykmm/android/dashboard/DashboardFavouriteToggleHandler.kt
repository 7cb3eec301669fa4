/*
 * Adapts a Boolean toggle callback into a UseFavouriteLocation action that carries the same flag,
 * and sends it through performAction on each call.
 */
package org.dalrevio.airlykmm.android.dashboard

import org.dalrevio.airlykmm.viewmodel.DashboardViewModel

internal class DashboardFavouriteToggleHandler(
    private val performAction: (DashboardViewModel.Action) -> Unit,
) : (Boolean) -> Unit {
    override fun invoke(useFavouriteLocation: Boolean) {
        performAction(DashboardViewModel.Action.UseFavouriteLocation(useFavouriteLocation))
    }
}
