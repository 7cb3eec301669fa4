/*
 * Wraps performAction as a no-argument function that dispatches ShowTermAction with false each
 * time it is invoked.
 */
package org.dalrevio.airlykmm.android.ranking

import org.dalrevio.airlykmm.viewmodel.RankingViewModel

internal class HideTermAction(
    private val performAction: (RankingViewModel.Action) -> Unit
) : () -> Unit
{
    override fun invoke() = performAction(RankingViewModel.Action.ShowTermAction(false))
}
