/*
 * Hosts the charts screen as Compose UI inside a fragment. The injected air quality index type and
 * temperature unit, plus the theme from the view model, reach the chart composables through
 * composition locals. Each resume reports a screen view to analytics.
 */
package org.dalrevio.newui.feature.charts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import analytics.AnalyticsTracker
import common.BaseFragment
import common.ChartsViewModel
import common.ChartsViewModelFactory
import javax.inject.Inject
import locals.LocalAirQualityIndexType
import locals.LocalContentTheme
import locals.LocalTemperatureUnit
import org.dalrevio.data.model.AirQualityIndexType
import org.dalrevio.data.model.ContentTheme
import org.dalrevio.data.model.TemperatureUnit

class ChartsFragment : BaseFragment() {

    @Inject
    lateinit var viewModelFactory: ChartsViewModel.Factory

    @Inject
    lateinit var indexType: AirQualityIndexType

    @Inject
    lateinit var temperatureUnit: TemperatureUnit

    @Inject
    lateinit var analyticsTracker: AnalyticsTracker

    /**
     * Created lazily on first access and scoped to this fragment, using a factory built from the
     * fragment itself.
     */
    private val viewModel by viewModels<ChartsViewModel> { ChartsViewModelFactory(this) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val composeView = ComposeView(requireContext())

        composeView.setContent {
            // Holds SYSTEM until the theme flow emits, and recomposes the providers whenever a new
            // theme arrives.
            val theme = viewModel.theme.collectAsState(ContentTheme.SYSTEM)
            // Exposes the user's unit and theme settings to the chart composables
            CompositionLocalProvider(
                LocalAirQualityIndexType provides indexType,
                LocalTemperatureUnit provides temperatureUnit,
                LocalContentTheme provides theme.value
            ) {
                ChartsFragmentContent(composeView)
            }
        }

        return composeView
    }

    override fun onResume() {
        super.onResume()
        // simpleName is nullable, so the let tracks only when a name exists, here
        // "ChartsFragment".
        ChartsFragment::class.simpleName?.let {
            analyticsTracker.trackScreen(it)
        }
    }
}
