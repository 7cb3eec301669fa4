/*
 * Turns each RankingItem click into one ItemClick action passed to performAction, with the second
 * argument set to true.
 */
package org.dalrevio.airlykmm.android.ranking

import kotlin.Unit
import org.dalrevio.airlykmm.viewmodel.RankingViewModel
import org.dalrevio.domain.model.RankingItem

internal class LocalItemClickHandler(private val performAction: (RankingViewModel.Action) -> Unit) :
    Function1<RankingItem, Unit> {

    override fun invoke(item: RankingItem) {
        // ItemClickHandler sends the same action with false instead.
        performAction(RankingViewModel.Action.ItemClick(item, true))
    }
}
