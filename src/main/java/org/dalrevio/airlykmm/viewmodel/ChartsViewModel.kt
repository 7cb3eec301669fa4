/*
 * Loads the measurement history for one point and follows the user's temperature unit, exposing
 * both through one immutable State. Construction calls activate, which starts two collectors in
 * viewModelScope. The first reruns the repository fetch each time refresh emits and sets the
 * loading and error flags around that fetch. The second copies each temperature unit into State.
 * Actions only set the info term or send the Exit event.
 */
package org.dalrevio.airlykmm.viewmodel

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import logging.Logger
import org.dalrevio.airlykmm.base.BaseViewModel
import org.dalrevio.domain.contracts.MeasurementsRepository
import org.dalrevio.domain.contracts.UserPreferences
import org.dalrevio.domain.model.DalrevioPoint
import org.dalrevio.domain.model.DialogTerm
import org.dalrevio.domain.model.MeasurementItem
import org.dalrevio.domain.model.TemperatureUnit

class ChartsViewModel(
    private val point: DalrevioPoint,
    private val repository: MeasurementsRepository,
    private val userPrefs: UserPreferences
) : BaseViewModel<ChartsViewModel.State, ChartsViewModel.Event, ChartsViewModel.Action>(
    State()
) {

    /**
     * Replay of one lets the Unit sent at the start of activate, before any collector exists,
     * still reach the collector launched next, so the first fetch runs.
     */
    private val refresh = MutableSharedFlow<Unit>(replay = 1)

    init {
        activate()
    }

    override fun activate() {
        refresh.tryEmit(Unit)

        refresh.onEach {
            emitState(state.value.copy(loading = true))
            repository.getMeasurements(point)
                .onSuccess {
                    emitState(state.value.copy(loading = false, measurementData = it, error = false))
                }
                .onFailure {
                    Logger.error("Failed to fetch charts data", it)
                    // On failure only loading and error change, so data from an earlier success
                    // stays in State.
                    emitState(state.value.copy(loading = false, error = true))
                }
        }.launchIn(viewModelScope)

        userPrefs.temperatureUnit
            .catch { Logger.warn("Cannot fetch temperature unit in charts VM") }
            .onEach {
                emitState(state.value.copy(temperatureUnit = it))
            }
            .launchIn(viewModelScope)
    }

    override suspend fun performAction(action: Action) {
        when (action) {
            is Action.ShowTermAction -> emitState(state.value.copy(infoTerm = action.term))
            Action.Exit -> emitEvent(Event.Exit)
        }
    }

    data class State(
        val loading: Boolean = false,
        val measurementData: List<MeasurementItem> = emptyList(),
        val infoTerm: DialogTerm? = null,
        val error: Boolean = false,
        val temperatureUnit: TemperatureUnit = TemperatureUnit.CELSIUS
    )

    sealed class Action {
        data class ShowTermAction(val term: DialogTerm?) : Action()
        object Exit : Action()
    }

    sealed class Event {
        object Exit : Event()
    }
}
