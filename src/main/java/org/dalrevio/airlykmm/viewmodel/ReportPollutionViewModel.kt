/*
 * Runs a pollution-report flow: the user rates the air, picks a pollution source unless the air is
 * rated clear, and the report is sent with the location. Actions reach performAction and move
 * State through ReportState steps, which the UI observes. A reverse-geocoded address is added to
 * State along the way. At construction the repository is asked whether a report is still allowed.
 * An UpdateLocation action must come before the rating or source choice, or the save quietly does
 * nothing.
 */
package org.dalrevio.airlykmm.viewmodel

import kotlinx.coroutines.launch
import logging.Logger
import org.dalrevio.airlykmm.base.BaseViewModel
import org.dalrevio.domain.contracts.ReportPollutionRepository
import org.dalrevio.domain.contracts.ReverseGeoRepository
import org.dalrevio.domain.model.AQRate
import org.dalrevio.domain.model.DalrevioLatLng
import org.dalrevio.domain.model.PollutionSourceType

internal class ReportPollutionViewModel(
    private val reverseGeoRepository: ReverseGeoRepository,
    private val reportPollutionRepository: ReportPollutionRepository
) : BaseViewModel<ReportPollutionViewModel.State, ReportPollutionViewModel.Event, ReportPollutionViewModel.Action>(
    State()
) {
    /**
     * Kept outside State and set only by UpdateLocation; while it is null, trySaveReportedLocation
     * returns without saving.
     */
    private var reportLatLng: DalrevioLatLng? = null

    /**
     * A fresh State starts at the Rate step with no rating, OTHER as the source and an empty
     * address.
     */
    data class State(
        val reportState: ReportState = ReportState.Rate,
        val rating: AQRate? = null,
        val pollutionSource: PollutionSourceType = PollutionSourceType.OTHER,
        val address: String = ""
    )

    sealed class ReportState {
        object Rate : ReportState()
        object PollutionSource : ReportState()
        object Finish : ReportState()
        object AlreadyReported : ReportState()
    }

    sealed class Action {
        data class UpdateLocation(val dalrevioLatLng: DalrevioLatLng) : Action()
        object ResetRating : Action()
        data class Rate(val level: AQRate) : Action()
        data class ChooseSource(val source: PollutionSourceType) : Action()
        object Close : Action()
    }

    sealed class Event {
        object Close : Event()
    }

    /**
     * On failure the previous address stays in State and the error is only logged.
     */
    private fun getAddress(lng: DalrevioLatLng) {
        viewModelScope.launch {
            reverseGeoRepository.getAddress(lng)
                .onSuccess { address -> emitState(state.value.copy(address = address)) }
                .onFailure { Logger.error("Failed to fetch address", it) }
        }
    }

    private fun trySaveReportedLocation() {
        viewModelScope.launch {
            // A missing rating or location ends the attempt with State unchanged and nothing shown
            // to the user.
            val rating = state.value.rating ?: return@launch
            val lng = reportLatLng ?: return@launch
            val pollutionSource = state.value.pollutionSource

            reportPollutionRepository.reportLocation(lng, rating, pollutionSource)
                .onSuccess { reported ->
                    Logger.info("ReportLocation success")
                    // The repository's Boolean picks the final step: true means this report was
                    // saved, false means a report already exists. On failure the step stays where
                    // it was.
                    if (reported)
                        emitState(state.value.copy(reportState = ReportState.Finish))
                    else
                        emitState(state.value.copy(reportState = ReportState.AlreadyReported))
                }
                .onFailure { Logger.error("Report location failure", it) }
        }
    }

    init {
        // Running activate here makes the already-reported check happen as soon as the view model
        // is built.
        activate()
    }

    override fun activate() {
        viewModelScope.launch {
            reportPollutionRepository.canReportLocation()
                .onSuccess { canReport ->
                    if (!canReport) emitState(state.value.copy(reportState = ReportState.AlreadyReported))
                }
                .onFailure { Logger.error("Failed to check saved reports", it) }
        }
    }

    override suspend fun performAction(action: Action) {
        when (action) {
            is Action.UpdateLocation -> {
                reportLatLng = action.dalrevioLatLng
                getAddress(action.dalrevioLatLng)
            }
            // Only the step goes back; the earlier rating and source stay in State until they are
            // overwritten.
            Action.ResetRating -> {
                emitState(state.value.copy(reportState = ReportState.Rate))
            }
            is Action.Rate -> {
                // A clear-air rating needs no pollution source, so it is saved right away
                if (action.level != AQRate.CLEAR) {
                    emitState(state.value.copy(reportState = ReportState.PollutionSource, rating = action.level))
                } else {
                    // The rating must be stored first because trySaveReportedLocation reads it
                    // from state.value, with no chosen source (the default) rather than an earlier report's.
                    emitState(state.value.copy(rating = action.level, pollutionSource = State().pollutionSource))
                    trySaveReportedLocation()
                }
            }
            is Action.ChooseSource -> {
                // The rating from the earlier Rate action is reused, so this path saves only after
                // a non-clear rating.
                emitState(state.value.copy(pollutionSource = action.source))
                trySaveReportedLocation()
            }
            Action.Close -> {
                // Closing is sent as a one-off event rather than a State change.
                emitEvent(Event.Close)
            }
        }
    }

}
