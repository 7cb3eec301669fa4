/*
 * Records search bar visibility in state. Opening the bar closes the detail view, and closing it
 * sends an empty search text so the previous query is cleared.
 */
package org.dalrevio.airlykmm.android.maps

import androidx.compose.runtime.MutableState
import org.dalrevio.airlykmm.viewmodel.MapsViewModel

internal class SearchBarVisibilityListener(
    private val searchBarVisibility: MutableState<Boolean>,
    private val closeDetailView: () -> Unit,
    private val performAction: (MapsViewModel.Action) -> Unit
) : Function1<Boolean, Unit> {

    override fun invoke(visible: Boolean) {
        searchBarVisibility.value = visible
        if (visible) closeDetailView()
        else performAction(MapsViewModel.Action.SearchTextChange(""))
    }
}
