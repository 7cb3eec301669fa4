/*
 * Hosts the More screen in a ComposeView, supplying three preference flows as composition locals
 * and passing MoreScreen both its own view model's state and build info from an activity-scoped
 * shared view model. On every resume the marketing consent flag is re-read from SharedPreferences
 * into the state before the screen view is logged.
 */
package org.dalrevio.ui_more

import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import analytics.AnalyticsTracker
import dagger.hilt.android.AndroidEntryPoint
import eu.dalrevio.android.app.base.SharedViewModel
import javax.inject.Inject
import org.dalrevio.data.model.AirQualityIndexType
import org.dalrevio.data.model.ContentTheme
import org.dalrevio.data.model.TemperatureUnit
import theme.LocalAirQualityIndexType
import theme.LocalContentTheme
import theme.LocalTemperatureUnit

@AndroidEntryPoint
internal class MoreFragment : Fragment() {

    private val viewModel by viewModels<MoreViewModel>()
    /**
     * Scoped to the host activity, so other fragments of that activity get the same instance.
     */
    private val sharedViewModel by activityViewModels<SharedViewModel>()
    @Inject
    lateinit var sharedPrefs: SharedPreferences
    @Inject
    lateinit var analyticsTracker: AnalyticsTracker

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        ComposeView(requireContext()).apply {
            setContent {
                CompositionLocalProvider(
                    LocalAirQualityIndexType provides viewModel.airQualityIndexType
                        .collectAsState(AirQualityIndexType.DALREVIO_CAQI).value,
                    LocalTemperatureUnit provides viewModel.temperatureUnit
                        .collectAsState(TemperatureUnit.CELSIUS).value,
                    LocalContentTheme provides viewModel.contentTheme
                        .collectAsState(ContentTheme.SYSTEM).value,
                ) {
                    MoreScreen(
                        viewModel.state.collectAsState().value,
                        sharedViewModel.buildInfo,
                    )
                }
            }
        }

    override fun onResume() {
        super.onResume()
        // Runs on each resume so a value written while another screen was showing is reflected on
        // return; a missing key yields false. The view model reads the same key into
        // marketingConsent once at creation, while here it fills marketingConsentAnswered.
        viewModel.launchSetState(viewModel.viewModelScope) {
            copy(
                marketingConsentAnswered = sharedPrefs.getBoolean(
                    "settings_marketing_consent",
                    false,
                ),
            )
        }
        // simpleName is nullable; let skips tracking when it is null.
        MoreFragment::class.simpleName?.let(analyticsTracker::trackScreen)
    }
}
