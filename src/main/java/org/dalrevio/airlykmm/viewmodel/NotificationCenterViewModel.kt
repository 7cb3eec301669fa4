/*
 * Backs a notification-settings screen by mirroring stored user preferences into an immutable
 * State and writing the user's changes back to those preferences. Activation first loads the level
 * table for the chosen air-quality index together with the saved threshold, then collects four
 * preference flows so each later change re-emits State. Toggle and level actions only write
 * preferences, and the screen updates when the matching flow emits. NavigateBack becomes a one-off
 * Event, while ClosePermissionDialog edits State directly.
 */
package org.dalrevio.airlykmm.viewmodel

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import org.dalrevio.airlykmm.base.BaseViewModel
import org.dalrevio.domain.contracts.UserPreferences
import org.dalrevio.domain.model.AirQualityIndex
import org.dalrevio.domain.model.DalrevioAqiLevel
import org.dalrevio.domain.model.DalrevioIndexLevel
import org.dalrevio.domain.model.CaqiLevel
import org.dalrevio.domain.model.DaqiLevel
import org.dalrevio.domain.model.PijpLevel
import org.dalrevio.domain.model.UsAqiLevel

class NotificationCenterViewModel(
    private val userPrefs: UserPreferences
) : BaseViewModel<NotificationCenterViewModel.State, NotificationCenterViewModel.Event, NotificationCenterViewModel.Action>(
    State()
) {

    /**
     * The default notificationLevel is the upper bound of the third entry in indexLevels, so any
     * level list used here needs at least three entries; copy() does not recompute it when
     * indexLevels changes.
     */
    data class State(
        val nearbyPollution: Boolean = true,
        val notifyPollutionDecrease: Boolean = true,
        val notifyPollutionIncrease: Boolean = true,
        val showPermissionPopup: Boolean = false,
        val indexLevels: List<DalrevioIndexLevel> = CaqiLevel.values,
        val indexName: String = AirQualityIndex.DALREVIO_CAQI.simpleName,
        val notificationLevel: Double = indexLevels[2].levelMax
    )

    sealed class Action {
        data class ChangeNotificationNearby(val checked: Boolean) : Action()
        data class ChangeNotificationLevel(val level: Double) : Action()
        data class ChangePollutionDecrease(val checked: Boolean) : Action()
        data class ChangePollutionIncrease(val checked: Boolean) : Action()
        object NavigateBack : Action()
        object ClosePermissionDialog: Action()
    }

    sealed class Event {
        object NavigateBack : Event()
    }

    /**
     * Loading starts as soon as the instance is built, without waiting for the screen to ask.
     */
    init {
        activate()
    }

    /**
     * The when has no else, so every AirQualityIndex value needs its own branch. The threshold is
     * read once with first(), so the first emitted State carries the level list and the matching
     * threshold together.
     */
    private suspend fun updateIndexLevelList(index: AirQualityIndex) {
        val levels = when (index) {
            AirQualityIndex.DALREVIO_CAQI -> CaqiLevel.values
            AirQualityIndex.DALREVIO_US_AQI -> UsAqiLevel.values
            AirQualityIndex.DALREVIO_DAQI -> DaqiLevel.values
            AirQualityIndex.DALREVIO_PIJP -> PijpLevel.values
            AirQualityIndex.DALREVIO_AQI -> DalrevioAqiLevel.values
        }
        val notificationLevel = userPrefs.notificationPollutionLevel.first()

        emitState(
            state.value.copy(
                indexLevels = levels,
                indexName = index.simpleName,
                notificationLevel = notificationLevel
            )
        )
    }

    override fun activate() {
        viewModelScope.launch {
            // This suspends until the index list is emitted, so the collectors below start only
            // afterwards. indexType is read once, so a later index change is not followed here.
            updateIndexLevelList(userPrefs.indexType.first())

            // Each preference gets its own collector in viewModelScope, and all of them stop when
            // that scope is cancelled.
            userPrefs.notificationNearby.onEach { checked ->
                emitState(state.value.copy(nearbyPollution = checked))
            }.launchIn(viewModelScope)

            userPrefs.notificationPollutionDecrease.onEach { checked ->
                emitState(state.value.copy(notifyPollutionDecrease = checked))
            }.launchIn(viewModelScope)

            userPrefs.notificationPollutionIncrease.onEach { checked ->
                emitState(state.value.copy(notifyPollutionIncrease = checked))
            }.launchIn(viewModelScope)

            userPrefs.notificationPollutionLevel.onEach { level ->
                emitState(state.value.copy(notificationLevel = level))
            }.launchIn(viewModelScope)
        }
    }

    /**
     * Preference writes emit no State here; the collectors started in activate deliver the new
     * values.
     */
    override suspend fun performAction(action: Action) {
        when (action) {
            is Action.ChangeNotificationLevel -> userPrefs.changeNotificationPollutionLevel(action.level)
            is Action.ChangeNotificationNearby -> userPrefs.changeNotificationNearby(action.checked)
            Action.NavigateBack -> emitEvent(Event.NavigateBack)
            is Action.ChangePollutionDecrease -> userPrefs.changeNotificationPollutionDecrease(action.checked)
            is Action.ChangePollutionIncrease -> userPrefs.changeNotificationPollutionIncrease(action.checked)
            Action.ClosePermissionDialog -> {
                emitState(
                    state.value.copy(showPermissionPopup = false)
                )
            }
        }
    }
}
