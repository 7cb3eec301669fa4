package org.dalrevio.airlykmm.android

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.dalrevio.airlykmm.base.BaseViewModel

/**
 * Screen callback that runs each action on the view model in the screen's scope, so an action still
 * in progress is cancelled when the screen leaves composition.
 */
internal class ScreenPerformAction<A>(
    private val coroutineScope: CoroutineScope,
    private val viewModel: BaseViewModel<*, *, A>,
) : (A) -> Unit {
    override fun invoke(action: A) {
        coroutineScope.launch { viewModel.performAction(action) }
    }
}
