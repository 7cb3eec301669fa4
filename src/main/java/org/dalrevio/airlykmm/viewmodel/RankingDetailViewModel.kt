/*
 * Loads one city's ranking detail and its best and worst sensors into an immutable State, and
 * turns UI actions into state changes or navigation events. Construction starts both fetches
 * through activate, each in its own coroutine, so either may finish first. Every change copies the
 * current state, which keeps the fields set by the other fetch or by actions. Failed fetches are
 * only logged, leaving the defaults in place.
 */
package org.dalrevio.airlykmm.viewmodel

import kotlinx.coroutines.launch
import logging.Logger
import org.dalrevio.airlykmm.base.BaseViewModel
import org.dalrevio.domain.contracts.RankingsRepository
import org.dalrevio.domain.model.DalrevioLatLng
import org.dalrevio.domain.model.CitySensor
import org.dalrevio.domain.model.RankingItem
import org.dalrevio.domain.model.SingleMeasurement

class RankingDetailViewModel(
    private val cityId: String,
    private val local: Boolean,
    private val rankingsRepository: RankingsRepository,
) : BaseViewModel<RankingDetailViewModel.State, RankingDetailViewModel.Event, RankingDetailViewModel.Action>(State()) {

    init {
        // Loading starts at construction, as soon as the view model exists.
        activate()
    }

    override fun activate() {
        viewModelScope.launch {
            // The local flag reaches only this call; the sensor fetch always gets just the city
            // ID.
            rankingsRepository.getCityDetail(cityId, local)
                .onSuccess { cityDetail ->
                    emitState(
                        state.value.copy(
                            info = cityDetail.info,
                            history = cityDetail.history,
                            location = cityDetail.location,
                        )
                    )
                }
                .onFailure { throwable ->
                    Logger.d("Failed to fetch city detail for: $cityId", throwable)
                }
        }

        viewModelScope.launch {
            rankingsRepository.getCitySensors(cityId).onSuccess { citySensors ->
                emitState(
                    state.value.copy(
                        bestSensors = citySensors.best,
                        worstSensors = citySensors.worst
                    )
                )
            }.onFailure { throwable ->
                Logger.d("Failed to fetch sensors for city with ID: $cityId", throwable)
            }
        }
    }

    /**
     * The defaults mean "not loaded yet": null info and location, empty lists, and the info box
     * hidden.
     */
    data class State(
        val info: RankingItem? = null,
        val history: List<SingleMeasurement> = listOf(),
        val infoTermVisible: Boolean = false,
        val location: DalrevioLatLng? = null,
        val bestSensors: List<CitySensor> = listOf(),
        val worstSensors: List<CitySensor> = listOf(),
    )

    sealed class Action {
        data class AqiInfoBox(val visible: Boolean) : Action()
        object NavigateBack : Action()
    }

    sealed class Event {
        object NavigateBack : Event()
    }

    override suspend fun performAction(action: Action) {
        when (action) {
            is Action.AqiInfoBox -> emitState(state.value.copy(infoTermVisible = action.visible))
            // Back navigation is passed on as an event rather than stored in State.
            Action.NavigateBack -> emitEvent(Event.NavigateBack)
        }
    }

}
