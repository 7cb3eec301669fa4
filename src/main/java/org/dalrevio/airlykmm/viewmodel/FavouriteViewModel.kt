/*
 * Backs the favourites screen by keeping a State snapshot of stored favourites, their sort order
 * and the pollutant layer, and by turning user Actions into repository calls, preference changes,
 * analytics logs and navigation Events. activate starts independent collectors in viewModelScope:
 * one reloads favourites at start, on Refresh and on index changes; one follows the chosen sort
 * and re-subscribes to the repository's list; two mirror preferences into State; a ticker
 * refreshes on a fixed period. Results reach the UI only through emitState and emitEvent.
 */
package org.dalrevio.airlykmm.viewmodel

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.datetime.Clock
import co.touchlab.kermit.Logger
import org.dalrevio.airlykmm.base.BaseViewModel
import org.dalrevio.airlykmm.base.KMMAnalytics
import org.dalrevio.airlykmm.infrastructure.helper.MapPointStore
import org.dalrevio.airlykmm.utils.tickerFlow
import org.dalrevio.domain.contracts.FavouriteRepository
import org.dalrevio.domain.contracts.UserPreferences
import org.dalrevio.domain.model.DalrevioPoint
import org.dalrevio.domain.model.DialogTerm
import org.dalrevio.domain.model.FavouriteItem
import org.dalrevio.domain.model.FavouritesSortOption
import org.dalrevio.domain.model.PollutantLayer

class FavouriteViewModel(
    val favouriteRepository: FavouriteRepository,
    private val userPrefs: UserPreferences,
    private val mapPointStore: MapPointStore,
) : BaseViewModel<FavouriteViewModel.State, FavouriteViewModel.Event, FavouriteViewModel.Action>(FavouriteViewModel.State()) {

    /**
     * Replay of one keeps the latest Refresh signal, so the combine below still receives it if it
     * subscribes after the emit.
     */
    private val refresh = MutableSharedFlow<Unit>(1)

    companion object {
        private const val TEN_SECONDS = 10_000L
    }

    init {
        // Collectors start as soon as the view model is constructed.
        activate()
    }

    /**
     * combine waits until all three sources have emitted once, so onStart supplies the first
     * refresh value; afterwards any one of them firing triggers a reload with the current epoch
     * milliseconds.
     */
    override fun activate() {
        // Reload favourites on manual refresh or when the index settings change
        combine(
            refresh.onStart { emit(Unit) },
            userPrefs.indexType,
            userPrefs.indexPollutant
        ) { _, _, _ -> }
            .onEach { favouriteRepository.refreshFavourites(Clock.System.now().toEpochMilliseconds()) }
            .launchIn(viewModelScope)

        // flatMapLatest cancels the previous observation when the sort changes, so only the newest
        // sort's list reaches State, and onStart marks loading before each new subscription.
        userPrefs.favouritesSort
            .flatMapLatest { sort ->
                favouriteRepository.observeFavourites(sort)
                    .onStart { emitState(state.value.copy(loading = true, error = false)) }
                    .catch {
                        // catch ends only the inner flow for this sort; a later sort change
                        // subscribes again and clears the error.
                        Logger.e("Failed to fetch favourites in favourite tab", it)
                        emitState(state.value.copy(loading = false, error = true))
                    }
                    .onEach { fvs ->
                        emitState(state.value.copy(favourites = fvs, loading = false, error = false))
                    }
            }
            .launchIn(viewModelScope)

        // After an error this collector stops, and State keeps the last pollutant layer it
        // received.
        userPrefs.indexPollutant
            .catch { Logger.e("Failed to fetch pollutant layer") }
            .onEach { emitState(state.value.copy(pollutantLayer = it)) }
            .launchIn(viewModelScope)

        userPrefs.favouritesSort
            .onEach { emitState(state.value.copy(sortOption = it)) }
            .launchIn(viewModelScope)

        // On each tick refreshFavourites is called without a timestamp argument.
        tickerFlow(TEN_SECONDS)
            .onEach { favouriteRepository.refreshFavourites() }
            .launchIn(viewModelScope)
    }

    override suspend fun performAction(action: Action) {
        when (action) {
            is Action.ShowTermAction -> {
                // A null term is logged with an empty type and also clears the dialog term in
                // State.
                KMMAnalytics.logEvent("favourite_infoBox_show", mapOf("type" to (action.term?.name ?: "")))
                emitState(state.value.copy(infoTerm = action.term))
            }

            Action.Refresh -> refresh.emit(Unit)

            is Action.SelectFavorite -> {
                KMMAnalytics.logEvent("favourite_navigateMap_click")
                // The point is saved before the event is sent, so it is stored by the time
                // navigation is handled.
                mapPointStore.savePoint(action.point)
                emitEvent(Event.NavigateToMaps(action.point))
            }

            Action.OpenMaps -> emitEvent(Event.NavigateToMaps())
            is Action.DeleteFavorite -> {
                KMMAnalytics.logEvent("favourite_remove_click")
                // State is not changed here; the list changes only through the observeFavourites
                // collector.
                favouriteRepository.deleteFavourite(action.item.dalrevioPoint)
            }

            is Action.SortFavorites -> {
                KMMAnalytics.logEvent("favourite_sort_click")
                userPrefs.changeFavouritesSort(action.sortOption)
            }
        }
    }

    /**
     * favourites stays null until the first load, which tells "not loaded" apart from an empty
     * list.
     */
    data class State(
        val favourites: List<FavouriteItem>? = null,
        val loading: Boolean = false,
        val error: Boolean = false,
        val pollutantLayer: PollutantLayer = PollutantLayer.PM,
        val infoTerm: DialogTerm? = null,
        val sortOption: FavouritesSortOption = FavouritesSortOption.DEFAULT,
        val sortingDotVisible: Boolean = false
    )

    sealed class Action {
        data class ShowTermAction(val term: DialogTerm?) : Action()
        data class SelectFavorite(val point: DalrevioPoint) : Action()
        data class DeleteFavorite(val item: FavouriteItem) : Action()
        data class SortFavorites(val sortOption: FavouritesSortOption) : Action()
        object Refresh : Action()
        object OpenMaps : Action()
    }

    sealed class Event {
        data class NavigateToMaps(val point: DalrevioPoint? = null) : Event()
    }
}
