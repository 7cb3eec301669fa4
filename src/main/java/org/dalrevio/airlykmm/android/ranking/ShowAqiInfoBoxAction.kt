/*
 * Wraps performAction as a no-argument callback that asks for the AQI info box to be shown.
 */
package org.dalrevio.airlykmm.android.ranking

import org.dalrevio.airlykmm.viewmodel.RankingDetailViewModel

private class ShowAqiInfoBoxAction(
    private val performAction: (RankingDetailViewModel.Action) -> Unit
) : () -> Unit {
    override fun invoke() = performAction(RankingDetailViewModel.Action.AqiInfoBox(visible = true))
}
