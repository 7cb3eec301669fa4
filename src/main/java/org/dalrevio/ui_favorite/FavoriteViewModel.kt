/*
 * Backs the favourites screen on top of BaseViewModel with FavoriteState. It re-exposes three
 * preference flows for the fragment and publishes each index type and pollutant layer pair to
 * mapLayerSettings.selections. It also mirrors the pollutant layer into the state and reloads
 * favourites on a timer or trigger, cancelling any load still running.
 */
package org.dalrevio.ui_favorite

import androidx.hilt.lifecycle.ViewModelInject
import androidx.lifecycle.viewModelScope
import datasource.MapDataSource
import favorite.FavoriteState
import favorite.loadFavorites
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import maplayer.MapLayerSettings
import preferences.PreferenceStore
import timer.ticker
import viewmodel.BaseViewModel

class FavoriteViewModel @ViewModelInject constructor(
    private val preferenceStore: PreferenceStore,
    private val mapLayerSettings: MapLayerSettings,
    private val mapDataSource: MapDataSource
) : BaseViewModel<FavoriteState>(FavoriteState()) {

    val temperatureUnit = preferenceStore.getTemperatureUnit()
    val airQualityIndex = preferenceStore.getAirQualityIndexType()
    val contentTheme = preferenceStore.getContentTheme()

    /**
     * StateFlow drops a value equal to the current one, so each trigger must set a new number.
     */
    private val refreshTrigger = MutableStateFlow(0L)
    /**
     * Starts as a fresh Job so the first cancel in the reload loop has something to act on.
     */
    private var refreshJob: Job = Job()

    init {
        // Publishes every change of the selected index type or pollutant layer
        viewModelScope.launch(Dispatchers.IO) {
            preferenceStore.getAirQualityIndexType()
                .combine(preferenceStore.getPollutantLayer()) { indexType, layer -> Pair(indexType, layer) }
                .collect { (indexType, layer) ->
                    mapLayerSettings.selections.tryEmit(MapLayerSettings.Selection(indexType, layer))
                }
        }
        // Copies each emitted pollutant layer into the state's layer field.
        viewModelScope.launch { collectAndSetState(preferenceStore.getPollutantLayer()) { copy(layer = it) } }
        // Reloads the favourites every five minutes and whenever a refresh is triggered
        viewModelScope.launch {
            // Combine waits for both flows to have a value, then emits whenever either one does,
            // so a tick or a new trigger value both lead to a reload.
            combine(ticker(300_000L, 0L), refreshTrigger) { _, _ -> }
                .collect {
                    // Cancelling the previous load first keeps at most one loadFavorites running,
                    // so an older, slower load cannot finish after a newer one.
                    refreshJob.cancel()
                    refreshJob = viewModelScope.launch {
                        loadFavorites()
                    }
                }
        }
    }
}
