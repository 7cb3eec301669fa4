/*
 * Turns settings-screen actions into preference writes, navigation events and analytics logs, and
 * mirrors stored preferences into State. performAction routes each Action: the four open actions
 * emit a matching Event, and all but the tester one also log an analytics event. The three pick
 * actions write to UserPreferences but never set State themselves. activate combines the theme,
 * index and temperature flows and emits a new State whenever any of them changes. Picking an index
 * also resets notification settings through changeIndexType.
 */
package org.dalrevio.airlykmm.viewmodel

import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import org.dalrevio.airlykmm.base.BaseViewModel
import org.dalrevio.airlykmm.base.KMMAnalytics
import org.dalrevio.domain.contracts.FavouriteRepository
import org.dalrevio.domain.contracts.UserPreferences
import org.dalrevio.domain.model.AirQualityIndex
import org.dalrevio.domain.model.DalrevioAqiLevel
import org.dalrevio.domain.model.CaqiLevel
import org.dalrevio.domain.model.ContentTheme
import org.dalrevio.domain.model.DaqiLevel
import org.dalrevio.domain.model.PijpLevel
import org.dalrevio.domain.model.TemperatureUnit
import org.dalrevio.domain.model.UsAqiLevel

class SettingsViewModel(
    private val userPreferences: UserPreferences,
    private val favouriteRepository: FavouriteRepository
) : BaseViewModel<SettingsViewModel.State, SettingsViewModel.Event, SettingsViewModel.Action>(State()) {

    init {
        // Starts collecting preferences at construction, so State switches from its defaults to
        // the stored values once all three flows have emitted.
        activate()
    }

    data class State(
        val temperatureUnit: TemperatureUnit = TemperatureUnit.CELSIUS,
        val index: AirQualityIndex = AirQualityIndex.DALREVIO_CAQI,
        val theme: ContentTheme = ContentTheme.SYSTEM
    )

    sealed class Action {
        object OpenAboutDalrevio : Action()
        object OpenNotificationScreen : Action()
        object OpenLicensesScreen : Action()
        object OpenTesterScreen : Action()

        data class PickTemperatureUnit(val temperatureUnit: TemperatureUnit) : Action()
        data class PickIndexType(val indexType: AirQualityIndex) : Action()
        data class PickAppTheme(val theme: ContentTheme) : Action()
    }

    sealed class Event {
        object OpenNotificationScreen : Event()
        object OpenLicensesScreen : Event()
        object OpenAboutDalrevioScreen : Event()
        object OpenTesterScreen : Event()
    }

    override fun activate() {
        // combine waits for a first value from each of the three flows before running the lambda,
        // then reruns it on every later emission from any one of them. launchIn ties the
        // collection to viewModelScope.
        combine(userPreferences.contentTheme, userPreferences.indexType, userPreferences.temperatureUnit) { theme, index, temperature ->
                val newState = state.value.copy(
                    temperatureUnit = temperature, index = index, theme = theme
                )
                emitState(newState)
            }
            .launchIn(viewModelScope)
    }

    override suspend fun performAction(action: Action) {
        when (action) {
            is Action.OpenNotificationScreen -> {
                KMMAnalytics.logEvent("settings_notificationCenter_click")
                emitEvent(Event.OpenNotificationScreen)
            }
            is Action.OpenLicensesScreen -> {
                KMMAnalytics.logEvent("settings_license_click")
                emitEvent(Event.OpenLicensesScreen)
            }
            is Action.OpenAboutDalrevio -> {
                KMMAnalytics.logEvent("settings_aboutUs_click")
                emitEvent(Event.OpenAboutDalrevioScreen)
            }
            is Action.OpenTesterScreen -> {
                // Unlike the other navigation actions, this one logs no analytics event.
                emitEvent(Event.OpenTesterScreen)
            }

            is Action.PickTemperatureUnit -> {
                KMMAnalytics.logEvent("settings_temp_click")
                // State is not updated here; the new unit reaches State only when the
                // temperatureUnit flow emits it to the combine in activate.
                userPreferences.changeTemperatureUnit(action.temperatureUnit)
            }
            is Action.PickIndexType -> {
                KMMAnalytics.logEvent("settings_indexType_click")
                changeIndexType(action.indexType)
            }
            is Action.PickAppTheme -> {
                KMMAnalytics.logEvent("settings_themeChange_click")
                userPreferences.changeContentTheme(action.theme)
            }
        }
    }

    /**
     * Stores the new index first, then resets the notification threshold, sets the nearby
     * notification value to 0 and clears the favourites' last notification.
     */
    private suspend fun changeIndexType(index: AirQualityIndex) {
        userPreferences.changeIndex(index)

        // The notification threshold is reset to the upper bound of the third level of the new index
        val notificationDefaultLevel = when (index) {
            // The when has no else branch, so any new AirQualityIndex constant needs its own
            // branch here. Each level list must hold at least three entries, or values[2] throws.
            AirQualityIndex.DALREVIO_CAQI -> CaqiLevel.values[2].levelMax
            AirQualityIndex.DALREVIO_US_AQI -> UsAqiLevel.values[2].levelMax
            AirQualityIndex.DALREVIO_DAQI -> DaqiLevel.values[2].levelMax
            AirQualityIndex.DALREVIO_PIJP -> PijpLevel.values[2].levelMax
            AirQualityIndex.DALREVIO_AQI -> DalrevioAqiLevel.values[2].levelMax
        }

        userPreferences.changeNotificationPollutionLevel(notificationDefaultLevel)
        userPreferences.changeNearbyNotificationIndexValue(0)
        favouriteRepository.resetLastNotification()
    }
}
