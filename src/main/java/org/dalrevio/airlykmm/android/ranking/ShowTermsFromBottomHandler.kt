/*
 * Wraps performAction as a no-argument callback that sends ShowTermAction(true), the same action
 * that ShowTermActionHandler sends.
 */
package org.dalrevio.airlykmm.android.ranking

import kotlin.Unit
import org.dalrevio.airlykmm.viewmodel.RankingViewModel

internal class ShowTermsFromBottomHandler(private val performAction: (RankingViewModel.Action) -> Unit) :
    Function0<Unit> {

    override fun invoke() {
        performAction(RankingViewModel.Action.ShowTermAction(true))
    }
}
