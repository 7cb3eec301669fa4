/*
 * Shows the charts screen as a Compose view and provides three composition locals. The injected
 * index type and temperature unit are fixed values, while the content theme is collected from the
 * view model and updates live. Every resume reports the fragment's class name to the analytics
 * tracker. The injected fields are read inside composition and must be set before onCreateView, or
 * reading a lateinit field throws.
 */
package org.dalrevio.ui_charts.ui.charts

import analytics.AnalyticsTracker
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import charts.BaseFragment
import charts.ChartsViewModel
import charts.ChartsViewModelFactory
import javax.inject.Inject
import org.dalrevio.data.model.AirQualityIndexType
import org.dalrevio.data.model.ContentTheme
import org.dalrevio.data.model.TemperatureUnit
import theme.LocalContentTheme
import theme.LocalIndexType
import theme.LocalTemperatureUnit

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
     * Built through ChartsViewModelFactory with this fragment, lazily on first access, which
     * happens during composition.
     */
    private val viewModel: ChartsViewModel by viewModels {
        ChartsViewModelFactory(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return ComposeView(requireContext()).apply {
            setContent {
                // Only the theme changes over time, starting as SYSTEM until the flow's first
                // value arrives.
                CompositionLocalProvider(
                    LocalIndexType provides indexType,
                    LocalTemperatureUnit provides temperatureUnit,
                    LocalContentTheme provides viewModel.contentTheme.collectAsState(
                        ContentTheme.SYSTEM
                    ).value,
                ) {
                    // Here this resolves to the ComposeView receiver of apply, because neither
                    // composable lambda has a receiver.
                    ChartsContent(
                        fragment = this@ChartsFragment,
                        composeView = this,
                    )
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Tracks "ChartsFragment" on each resume, and skips tracking if simpleName is null.
        ChartsFragment::class.simpleName?.apply { analyticsTracker.track(this) }
    }

}
