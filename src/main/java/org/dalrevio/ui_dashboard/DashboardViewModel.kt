/*
 * Backs the dashboard screen with one state object that is updated from user actions, stored
 * preferences and a periodic refresh. Setup starts a five-minute refresh ticker and then launches
 * collectors: one maps the pollutant layer preference into the state's error field, one handles
 * each emitted action in turn, and two read the preference data store to set the CAQI marker and
 * altitude flags. Both the ticker and the Refresh action go through refresh(), which does nothing
 * while refreshEnabled is false. Card-closing actions write to the preference data store and do
 * not change the state directly.
 */
package org.dalrevio.ui_dashboard

import androidx.datastore.preferences.PreferenceDataStoreFile
import androidx.datastore.preferences.core.edit
import dagger.hilt.android.lifecycle.HiltViewModel
import dh.InAppReviewRepository
import if_.p0_2
import javax.inject.Inject
import kotlin.math.roundToInt
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import mh.DashboardDataSource
import mh.DashboardRepository
import mh.HomeStore
import org.dalrevio.data.model.AirQualityIndexType
import org.dalrevio.data.model.ContentTheme
import org.dalrevio.data.model.DialogTerm
import org.dalrevio.data.model.TemperatureUnit
import sg.AltitudeFlagCollector
import sg.CaqiCardVisibilityEdit
import sg.CaqiMarkersFlagCollector
import sg.InfoCardVisibilityEdit
import sg.PreferenceStore
import sg.dataStore
import u9.AnalyticsTracker
import ua.tickerFlow
import uh.DashboardAction
import uh.DashboardRefreshTask
import uh.DashboardState
import v9.BaseViewModel

@HiltViewModel
class DashboardViewModel @Inject constructor(
    val repository: DashboardRepository,
    val preferenceStore: PreferenceStore,
    val analytics: AnalyticsTracker,
    val inAppReviewRepository: InAppReviewRepository,
    val dataSource: DashboardDataSource,
    val refreshSignal: HomeStore,
) : BaseViewModel<DashboardState>(
    DashboardState(),
) {
    /**
     * A shared flow with no replay or buffer: emit suspends until the collector below receives the
     * action, and actions emitted while no collector is subscribed are lost.
     */
    val actions = MutableSharedFlow<DashboardAction>()

    /**
     * Starts as true and is only ever set to true again by refresh(); the UI reads it through the
     * read-only loaded.
     */
    val loadedState = MutableStateFlow(true)
    val loaded: StateFlow<Boolean> = loadedState

    val temperatureUnit: Flow<TemperatureUnit> = preferenceStore.temperatureUnit

    val airQualityIndexType: Flow<AirQualityIndexType> = preferenceStore.airQualityIndexType

    val contentTheme: Flow<ContentTheme> = preferenceStore.contentTheme

    val inAppReviewFlag: Flow<Boolean> = inAppReviewRepository.reviewFlag

    val inAppReviewDone: Flow<Boolean> = inAppReviewRepository.reviewDone

    init {
        startRefreshTicker()

        PreferenceDataStoreFile.g(
            this
        ).launch(
            p0_2.b
        ) {
            collectAndSetState(preferenceStore.pollutantLayer) {
                copy(error = it)
            }
        }

        PreferenceDataStoreFile.g(
            this
        ).launch {
            // Actions are handled one at a time in emission order, so a slow data store edit
            // delays the handling of later actions.
            actions.collect { action ->
                when (action) {
                    is DashboardAction.CloseCaqiCard -> {
                        analytics.logEvent(
                            "dashboard_caqi_card_closed",
                            null,
                        )
                        preferenceStore.context.dataStore.edit(
                            CaqiCardVisibilityEdit(preferenceStore, false)
                        )
                    }
                    is DashboardAction.CloseInfoCard -> {
                        preferenceStore.context.dataStore.edit(
                            InfoCardVisibilityEdit(preferenceStore, false)
                        )
                    }
                    is DashboardAction.Refresh -> {
                        refresh()
                        // The refresh task is launched even when refresh() skipped its work
                        // because refreshing was disabled.
                        PreferenceDataStoreFile.g(
                            this@DashboardViewModel
                        ).launch(block = DashboardRefreshTask(this@DashboardViewModel))
                    }
                    is DashboardAction.OpenDialog -> {
                        // Analytics is logged only for this term, but the dialog term is stored in
                        // the state for every OpenDialog action.
                        if (action.term == DialogTerm.AIRLYPEDIA_INDEX) {
                            analytics.logEvent(
                                "dashboard_caqi_infobox_opened",
                                null,
                            )
                        }
                        launchSetState(this) { copy(dialogTerm = action.term) }
                    }
                    is DashboardAction.LatitudeChanged -> {
                        launchSetState(this) {
                            // roundToInt rounds ties toward positive infinity, so 52.5 becomes 53
                            // and -52.5 becomes -52; a NaN latitude throws
                            // IllegalArgumentException.
                            copy(withLatitude = action.latitude.roundToInt())
                        }
                    }
                }
            }
        }

        PreferenceDataStoreFile.g(
            this
        ).launch(
            p0_2.b
        ) {
            preferenceStore.context.dataStore.data.collect(
                CaqiMarkersFlagCollector(
                    BaseViewModel.SetStateCollector(this@DashboardViewModel) {
                        copy(showCaqiMarkers = it)
                    },
                    preferenceStore
                )
            )
        }

        PreferenceDataStoreFile.g(
            this
        ).launch {
            preferenceStore.context.dataStore.data.collect(
                AltitudeFlagCollector(
                    BaseViewModel.SetStateCollector(this@DashboardViewModel) {
                        copy(showAltitude = it)
                    },
                    preferenceStore
                )
            )
        }
    }

    /**
     * Assigned only by startRefreshTicker, which runs first in init, so reading it before
     * construction finishes would throw UninitializedPropertyAccessException.
     */
    lateinit var refreshJob: Job

    fun startRefreshTicker() {
        refreshJob = PreferenceDataStoreFile.g(
            this
        ).launch {
            // With a period of 300000 ms, the first refresh comes five minutes after construction
            // and then every five minutes.
            tickerFlow(
                REFRESH_PERIOD,
                REFRESH_PERIOD,
            ).collect {
                refresh()
            }
        }
    }

    fun refresh() {
        // Reads the current state snapshot once, so a refresh requested while refreshEnabled is
        // false is dropped rather than queued.
        if (state.value.refreshEnabled) {
            launchSetState(PreferenceDataStoreFile.g(this)) {
                copy(isRefreshing = true)
            }
            loadedState.value = true
        }
    }

    companion object {
        // Period and initial delay of the refresh ticker.
        private const val REFRESH_PERIOD = 300_000L
    }
}
