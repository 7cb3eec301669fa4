/*
 * Adapts a favourite-item click callback: each clicked FavouriteItem is wrapped in a
 * ChangeFavouriteLocation action and passed to the supplied performAction function.
 */
package org.dalrevio.airlykmm.android.dashboard

import org.dalrevio.airlykmm.viewmodel.DashboardViewModel
import org.dalrevio.domain.model.FavouriteItem

internal class DashboardFavouriteClickHandler(
    private val performAction: (DashboardViewModel.Action) -> Unit,
) : (FavouriteItem) -> Unit {
    override fun invoke(item: FavouriteItem) {
        performAction(DashboardViewModel.Action.ChangeFavouriteLocation(item))
    }
}
