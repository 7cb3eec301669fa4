/*
 * Drives the map screen. It holds the search suggestions, selected point and its colour, pollutant
 * layer and last camera position, and turns UI actions into state updates, saved preferences,
 * analytics and navigation events. Building it seeds the camera position from preferences and
 * starts collectors that mirror the shared map point store and the stored pollutant layer into
 * state. Every update copies state.value and replaces only the fields it owns, so collectors and
 * actions do not overwrite each other's fields.
 */
package org.dalrevio.airlykmm.viewmodel

import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import logging.Logger as AppLog
import org.dalrevio.airlykmm.base.BaseViewModel
import org.dalrevio.airlykmm.base.KMMAnalytics
import org.dalrevio.airlykmm.infrastructure.helper.MapPointStore
import org.dalrevio.domain.contracts.PlaceSuggestionsUseCase
import org.dalrevio.domain.contracts.UserPreferences
import org.dalrevio.domain.model.DalrevioLatLng
import org.dalrevio.domain.model.DalrevioPoint
import org.dalrevio.domain.model.LatLngZoom
import org.dalrevio.domain.model.MapPlace
import org.dalrevio.domain.model.PollutantLayer

class MapsViewModel(
    private val userPreferences: UserPreferences,
    private val mapPointStore: MapPointStore,
    private val placeSuggestionsUseCase: PlaceSuggestionsUseCase,
) : BaseViewModel<MapsViewModel.State, MapsViewModel.Event, MapsViewModel.Action>(State()) {

    init {
        // Observation starts as soon as the view model is built, and the collectors live as long
        // as viewModelScope.
        activate()
    }

    data class State(
        val places: List<MapPlace> = emptyList(),
        val pollutantLayer: PollutantLayer = PollutantLayer.ALL,
        val mapPoint: DalrevioPoint? = null,
        val mapPointColor: String? = null,
        val searchFieldVisible: Boolean = false,
        val mapLatestPosition: LatLngZoom = LatLngZoom.INIT,
    )

    sealed class Event {
        data class OpenDetailScreen(val point: DalrevioPoint, val isSensor: Boolean) : Event()
        object ReportPollution : Event()
    }

    sealed class Action {
        data class SensorClick(val point: DalrevioPoint, val pointColor: String?) : Action()
        data class MapClick(val location: DalrevioLatLng) : Action()
        data class PollutantSwitched(val layer: PollutantLayer) : Action()
        data class SearchSuggestionClick(val point: DalrevioPoint) : Action()
        data class SaveMapPosition(val position: LatLngZoom) : Action()
        data class SearchTextChange(val input: String) : Action()
        object ResetMapPoint : Action()
        object ReportPollution : Action()
    }

    /**
     * On success the result replaces the whole suggestion list. On failure the previous list stays
     * and the error is only logged.
     */
    private suspend fun fetchPlaceSuggestions(input: String) {
        placeSuggestionsUseCase
            .get(input)
            .onSuccess { mapPlaces ->
                emitState(state.value.copy(places = mapPlaces))
            }
            .onFailure {
                AppLog.e("Place suggestion get failed: $it")
            }
    }

    override fun activate() {
        viewModelScope.launch {
            // The saved camera position is read once, before the store collectors are started.
            emitState(
                state.value.copy(
                    mapLatestPosition = userPreferences.mapLocation,
                )
            )

            // Null points are filtered out, so the store can never clear mapPoint. Only
            // ResetMapPoint sets it back to null.
            mapPointStore.point.filterNotNull().onEach { point ->
                emitState(state.value.copy(mapPoint = point))
            }.launchIn(viewModelScope)

            // Every colour, including null, is copied into state unfiltered.
            mapPointStore.pointColor.onEach { pointColor ->
                emitState(state.value.copy(mapPointColor = pointColor))
            }.launchIn(viewModelScope)
        }

        // catch logs the error and completes the flow, so after a failure the layer in state stops
        // following preferences.
        userPreferences.indexPollutant
            .catch { AppLog.e("Failed to observe pollutant layer") }
            .onEach { pollutantLayer ->
                emitState(state.value.copy(pollutantLayer = pollutantLayer))
            }
            .launchIn(viewModelScope)
    }

    override suspend fun performAction(action: Action) {
        when (action) {
            is Action.PollutantSwitched -> {
                // State is not changed here. The new layer reaches state only through the
                // indexPollutant collector started in activate.
                userPreferences.changeIndexPollutant(action.layer)
            }

            is Action.SearchSuggestionClick -> {
                KMMAnalytics.logEvent("map_searchSuggestion_click")
                // Choosing a suggestion also empties the list, so the suggestions are dismissed.
                emitState(state.value.copy(mapPoint = action.point, places = emptyList()))
            }

            is Action.SearchTextChange -> {
                // Short input clears the suggestions without a query. For example, "Kr" (2 chars)
                // clears the list, while "Kra" (3 chars) triggers a fetch.
                if (action.input.length < 3) {
                    emitState(state.value.copy(places = emptyList()))
                } else {
                    fetchPlaceSuggestions(action.input)
                }
            }

            is Action.ResetMapPoint -> {
                emitState(state.value.copy(mapPoint = null))
            }

            is Action.SaveMapPosition -> {
                // The position is persisted so that the next activate restores it, and it is also
                // mirrored into state.
                userPreferences.saveMapLocation(action.position)
                emitState(state.value.copy(mapLatestPosition = action.position))
            }

            is Action.SensorClick -> {
                KMMAnalytics.logEvent("map_sensor_click")
                // Sensor clicks keep the tapped point's colour, while map clicks clear it. The
                // colour is set before the navigation event is emitted.
                emitState(state.value.copy(mapPointColor = action.pointColor))
                emitEvent(Event.OpenDetailScreen(action.point, true))
            }

            is Action.MapClick -> {
                KMMAnalytics.logEvent("map_spot_click")
                emitState(state.value.copy(mapPointColor = null))
                emitEvent(
                    Event.OpenDetailScreen(
                        DalrevioPoint(action.location.latitude, action.location.longitude, null),
                        false
                    )
                )
            }

            Action.ReportPollution -> {
                emitEvent(Event.ReportPollution)
            }
        }
    }
}
