/*
 * Wraps each text change in a SearchTextChange action and passes it to performAction unchanged.
 */
package org.dalrevio.airlykmm.android.maps

import org.dalrevio.airlykmm.viewmodel.MapsViewModel

internal class SearchTextChangeListener(
    private val performAction: (MapsViewModel.Action) -> Unit
) : Function1<String, Unit> {

    override fun invoke(text: String) {
        performAction(MapsViewModel.Action.SearchTextChange(text))
    }
}
