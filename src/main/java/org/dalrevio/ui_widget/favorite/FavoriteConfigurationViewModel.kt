/*
 * Keeps a FavoriteState for configuring a favorites widget, built from four coroutines started in
 * init. Favorites results and the pollutant layer preference are copied into the state. Air
 * quality type and layer changes are sent to the favorites repository as keys. User actions go
 * through submitAction into one shared flow whose collector changes the theme or saves the widget
 * ID with its station and records an analytics event.
 */
package org.dalrevio.ui_widget.favorite

import aj.Logger
import androidx.lifecycle.viewModelScope
import g5.LoadResult
import ki.FavoriteAction
import ki.FavoriteState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import lh.FavoritesRepository
import mh.StationRepository
import org.dalrevio.data.model.ContentTheme
import sg.PreferenceStore
import u9.AnalyticsEvent
import u9.AnalyticsTracker
import v9.BaseViewModel

class FavoriteConfigurationViewModel(
    private val preferenceStore: PreferenceStore,
    private val favoritesRepository: FavoritesRepository,
    private val stationRepository: StationRepository,
    private val analyticsTracker: AnalyticsTracker
) : BaseViewModel<FavoriteState>(FavoriteState()) {
    private val actionFlow = MutableSharedFlow<FavoriteAction>()
    val themeFlow: Flow<ContentTheme> = preferenceStore.theme()

    init {
        viewModelScope.launch(Dispatchers.IO) {
            // Success clears loading and stores the stations; Failure logs the error and sets
            // isError instead.
            favoritesRepository.observe().collectAndSetState { result ->
                when (result) {
                    is LoadResult.Success -> copy(isLoading = false, stations = result.stations)
                    is LoadResult.Failure -> {
                        Logger.error(result.error)
                        copy(isLoading = false, isError = true)
                    }
                }
            }
        }

        viewModelScope.launch(Dispatchers.IO) {
            // combine emits once both preferences have a value, then again on each change to
            // either, and each pair becomes a new repository key.
            preferenceStore.airQualityType().combine(preferenceStore.pollutantLayer()) { airQuality, layer ->
                airQuality to layer
            }.collect { (airQuality, layer) ->
                favoritesRepository.keyPool.tryEmit(FavoritesRepository.Key(airQuality, layer))
            }
        }

        viewModelScope.launch(Dispatchers.IO) {
            preferenceStore.pollutantLayer().collectAndSetState { layer ->
                this.copy(pollutantLayer = layer)
            }
        }

        // Runs on viewModelScope's default main dispatcher, so actions update state one at a time
        // in emission order.
        viewModelScope.launch {
            actionFlow.collectAndSetState { action ->
                when (action) {
                    is FavoriteAction.ThemeSelected -> {
                        this.copy(theme = action.theme)
                    }
                    is FavoriteAction.Submit -> {
                        // A null widgetId skips saving, but the analytics event is still tracked;
                        // saving runs in its own IO coroutine so the state update does not wait
                        // for it.
                        action.widgetId?.let { widgetId ->
                            viewModelScope.launch(Dispatchers.IO) {
                                saveWidgetId(action, widgetId.toInt())
                            }
                        }
                        analyticsTracker.track(AnalyticsEvent.FavoriteWidgetAdded)
                        // Returns an equal copy, so Submit leaves the state's fields unchanged.
                        this.copy()
                    }
                }
            }
        }
    }

    fun submitAction(action: FavoriteAction) {
        viewModelScope.launch {
            // The shared flow has no replay, so an action emitted while no collector is subscribed
            // is lost.
            actionFlow.emit(action)
        }
    }

    // Stores the configured widget for the selected station.
    private suspend fun saveWidgetId(action: FavoriteAction.Submit, widgetId: Int) {
        stationRepository.saveFavoriteWidget(widgetId, action.stationId)
    }
}
