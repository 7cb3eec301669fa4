/*
 * Handles a place picked from search: its coordinates go to the view model as a search suggestion
 * click, then the search bar is hidden.
 */
package org.dalrevio.airlykmm.android.maps

import androidx.compose.runtime.MutableState
import org.dalrevio.airlykmm.viewmodel.MapsViewModel
import org.dalrevio.domain.model.DalrevioPoint
import org.dalrevio.domain.model.MapPlace

internal class SearchPlaceSelected(
    private val performAction: (MapsViewModel.Action) -> Unit,
    private val searchBarVisibility: MutableState<Boolean>,
) : (MapPlace) -> Unit {
    override fun invoke(place: MapPlace) {
        performAction(
            MapsViewModel.Action.SearchSuggestionClick(
                DalrevioPoint(
                    latitude = place.location.latitude,
                    longitude = place.location.longitude,
                    installationId = null,
                    isDalrevio = false,
                )
            )
        )
        // Hidden only after the action is sent, so if performAction throws, the bar stays visible.
        searchBarVisibility.value = false
    }
}
