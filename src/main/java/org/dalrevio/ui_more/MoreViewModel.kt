/*
 * Keeps MoreState for the More screen: UI events go through a shared flow whose collector, started
 * in init, turns each into a state update, and the preference store's three flows are exposed for
 * the composition locals.
 */
package org.dalrevio.ui_more

import android.content.SharedPreferences
import androidx.lifecycle.viewModelScope
import analytics.AnalyticsEvent
import analytics.AnalyticsTracker
import base.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import more.MoreEvent
import more.MoreState
import store.PreferenceStore

@HiltViewModel
internal class MoreViewModel @Inject constructor(
    private val sharedPrefs: SharedPreferences,
    private val preferenceStore: PreferenceStore,
    private val analyticsTracker: AnalyticsTracker,
) : BaseViewModel<MoreState>(MoreState()) {

    /**
     * No replay or buffer, so emit suspends until the collector takes the event, and events
     * emitted with no collector are dropped.
     */
    private val events = MutableSharedFlow<MoreEvent>()

    fun submitEvent(event: MoreEvent) {
        // Launched so non-suspending callers such as UI handlers can submit events.
        viewModelScope.launch { events.emit(event) }
    }

    val temperatureUnit = preferenceStore.temperatureUnit
    val airQualityIndexType = preferenceStore.airQualityIndexType
    val contentTheme = preferenceStore.contentTheme

    init {
        viewModelScope.launch {
            events.collect {
                when (it) {
                    is MoreEvent.MarketingConsentAnswered -> launchSetState(viewModelScope) { copy(marketingConsentAnswered = it.answered) }
                    is MoreEvent.MarketingConsentUpdated -> launchSetState(viewModelScope) { copy(marketingConsentUpdated = it.updated) }
                    is MoreEvent.UpdateProgressVisible -> launchSetState(viewModelScope) { copy(updateProgressVisible = it.visible) }
                    is MoreEvent.ShowLoginItems -> {
                        launchSetState(viewModelScope) { copy(showLoginItems = it.show) }
                        // Only hiding is reported to analytics; showing the items just updates
                        // state.
                        if (it.show.not()) analyticsTracker.trackEvent(AnalyticsEvent.LOGIN_ITEMS_HIDDEN)
                    }
                    else -> Unit
                }
            }
        }

        // Read once at construction, after the collector is launched; later changes to the
        // preference are not picked up here.
        launchSetState(viewModelScope) { copy(marketingConsent = sharedPrefs.getBoolean("settings_marketing_consent", false)) }
    }
}
