/*
 * Turns each RankingItem click into one ItemClick action passed to performAction, with the second
 * argument set to false.
 */
package org.dalrevio.airlykmm.android.ranking

import kotlin.Unit
import org.dalrevio.airlykmm.viewmodel.RankingViewModel
import org.dalrevio.domain.model.RankingItem

internal class ItemClickHandler(private val performAction: (RankingViewModel.Action) -> Unit) :
    Function1<RankingItem, Unit> {

    override fun invoke(item: RankingItem) {
        // Passing false here is the only difference from LocalItemClickHandler.
        performAction(RankingViewModel.Action.ItemClick(item, false))
    }
}
