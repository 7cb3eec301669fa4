/*
 * Wraps performAction as a no-argument callback that sends RefreshLocal on each call.
 */
package org.dalrevio.airlykmm.android.ranking

import kotlin.Unit
import org.dalrevio.airlykmm.viewmodel.RankingViewModel

internal class RefreshLocalHandler(private val performAction: (RankingViewModel.Action) -> Unit) :
    Function0<Unit> {

    override fun invoke() {
        performAction(RankingViewModel.Action.RefreshLocal)
    }
}
