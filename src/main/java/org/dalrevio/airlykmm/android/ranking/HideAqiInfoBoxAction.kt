package org.dalrevio.airlykmm.android.ranking

import org.dalrevio.airlykmm.viewmodel.RankingDetailViewModel

/**
 * Counterpart of ShowAqiInfoBoxAction: sends the same action with visible false.
 */
private class HideAqiInfoBoxAction(
    private val performAction: (RankingDetailViewModel.Action) -> Unit
) : () -> Unit {
    override fun invoke() = performAction(RankingDetailViewModel.Action.AqiInfoBox(visible = false))
}
