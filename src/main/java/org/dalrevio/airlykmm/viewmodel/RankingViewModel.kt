/*
 * Holds the state of a screen that shows a global and a country-level ranking, loading both
 * through the injected repository. Construction starts the global load, and the local list waits
 * for a location update or an explicit country code. Each fetch runs in its own coroutine and
 * publishes results by copying the current state. The country code used by the last local fetch is
 * kept in state so a local refresh can reuse it. Item clicks are passed on unchanged as navigation
 * events.
 */
package org.dalrevio.airlykmm.viewmodel

import kotlinx.coroutines.launch
import logging.Logger as Log
import org.dalrevio.airlykmm.base.BaseViewModel
import org.dalrevio.domain.contracts.RankingsRepository
import org.dalrevio.domain.model.DalrevioLatLng
import org.dalrevio.domain.model.RankingItem

class RankingViewModel(
    private val rankingsRepository: RankingsRepository,
) : BaseViewModel<RankingViewModel.State, RankingViewModel.Event, RankingViewModel.Action>(RankingViewModel.State()) {
    /**
     * Only the global list loads here, so localRanking stays null until an action supplies a
     * location or a code.
     */
    init {
        activate()
    }

    /**
     * A null list means it was never loaded, and an empty list means there was no country code or
     * the location lookup failed. Both fetches write the same error flag, so the last one to
     * finish decides it: if the global fetch fails and a later local fetch succeeds, error reads
     * false.
     */
    data class State(
        val globalRanking: List<RankingItem>? = null,
        val localRanking: List<RankingItem>? = null,
        val loadingGlobal: Boolean = false,
        val loadingLocal: Boolean = false,
        val error: Boolean = false,
        val lastUpdateGlobal: Long? = null,
        val lastUpdateLocal: Long? = null,
        val userCityId: String? = null,
        val infoTermVisible: Boolean = false,
        val countryCode: String? = null,
    )

    sealed class Event {
        data class NavigateToDetail(
            val item: RankingItem,
            val local: Boolean,
        ) : Event()
    }

    sealed class Action {
        data class LocationUpdate(
            val location: DalrevioLatLng,
        ) : Action()

        data class UseCountryCode(
            val code: String,
        ) : Action()

        data class ItemClick(
            val item: RankingItem,
            val local: Boolean,
        ) : Action()

        data class ShowTermAction(
            val visible: Boolean,
        ) : Action()

        object RefreshGlobal : Action()

        object RefreshLocal : Action()
    }

    override fun activate() {
        fetchGlobalRanking()
    }

    private fun fetchGlobalRanking() {
        viewModelScope.launch {
            // Every emit copies state.value at the moment it runs, so fields changed by the other
            // fetch meanwhile are kept.
            emitState(state.value.copy(loadingGlobal = true))
            rankingsRepository
                .getGlobal()
                .onSuccess {
                    emitState(
                        state.value.copy(
                            globalRanking = it.list,
                            loadingGlobal = false,
                            error = false,
                            lastUpdateGlobal = it.lastUpdate,
                        ),
                    )
                }.onFailure {
                    Log.e(t = it, msg = "Failed to fetch global ranking")
                    emitState(
                        state.value.copy(
                            loadingGlobal = false,
                            error = true,
                        ),
                    )
                }
        }
    }

    private fun fetchLocalRanking(countryCode: String) {
        viewModelScope.launch {
            // Storing the code here is what lets RefreshLocal repeat this request later.
            emitState(state.value.copy(loadingLocal = true, countryCode = countryCode))
            rankingsRepository
                .getLocal(countryCode)
                .onSuccess {
                    emitState(
                        state.value.copy(
                            localRanking = it.list,
                            loadingLocal = false,
                            error = false,
                            lastUpdateLocal = it.lastUpdate,
                        ),
                    )
                }.onFailure {
                    Log.e(t = it, msg = "Failed to fetch local ranking for code: $countryCode")
                    emitState(
                        state.value.copy(
                            loadingLocal = false,
                            error = true,
                        ),
                    )
                }
        }
    }

    // Resolves the country code and city for the location, then loads the local ranking.
    private fun fetchLocalRanking(lng: DalrevioLatLng) {
        viewModelScope.launch {
            rankingsRepository
                .getLocationCodes(lng)
                .onSuccess {
                    val countryCode = it.countryCode
                    // With no country code, the local list becomes empty without setting error.
                    if (countryCode != null) {
                        // This starts a separate coroutine and returns at once, so the city id
                        // below is usually emitted before the local ranking arrives.
                        fetchLocalRanking(countryCode)
                    } else {
                        emitState(
                            state.value.copy(
                                localRanking = emptyList(),
                                loadingLocal = false,
                            ),
                        )
                    }
                    // This runs after either branch, so the city id is stored even when the
                    // country code is missing.
                    emitState(state.value.copy(userCityId = it.cityId))
                }.onFailure {
                    // A failed lookup leaves userCityId, countryCode and error as they were.
                    emitState(
                        state.value.copy(
                            localRanking = emptyList(),
                            loadingLocal = false,
                        ),
                    )

                    Log.e(t = it, msg = "Failed to fetch location codes for location: $lng")
                }
        }
    }

    override suspend fun performAction(action: Action) {
        when (action) {
            Action.RefreshGlobal -> fetchGlobalRanking()
            // RefreshLocal does nothing until a previous local fetch has stored a country code.
            Action.RefreshLocal -> state.value.countryCode?.let { fetchLocalRanking(it) }
            is Action.LocationUpdate -> fetchLocalRanking(action.location)
            is Action.ItemClick -> emitEvent(
                Event.NavigateToDetail(
                    item = action.item,
                    local = action.local,
                ),
            )

            is Action.ShowTermAction -> emitState(state.value.copy(infoTermVisible = action.visible))
            is Action.UseCountryCode -> fetchLocalRanking(action.code)
        }
    }
}
