/*
 * Shows the favourites screen as a Compose view inside a Hilt-injected fragment. The view model's
 * index type, temperature unit and theme flows are read as Compose state and handed to the
 * composition as locals, so FavoriteContent and everything below it can read them without passing
 * them through parameters. A screen-view event goes to analytics every time the fragment resumes.
 */
package org.dalrevio.ui_favorite

import analytics.AnalyticsTracker
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import dagger.hilt.android.AndroidEntryPoint
import eu.dalrevio.android.app.base.SharedViewModel
import favorite.BaseFragment
import javax.inject.Inject
import locals.LocalAirQualityIndexType
import locals.LocalContentTheme
import locals.LocalTemperatureUnit
import org.dalrevio.data.model.AirQualityIndexType
import org.dalrevio.data.model.ContentTheme
import org.dalrevio.data.model.TemperatureUnit

@AndroidEntryPoint
internal class FavoriteFragment() : BaseFragment() {

    private val viewModel: FavoriteViewModel by viewModels()
    /**
     * Scoped to the hosting activity, so other fragments of that activity get this same instance.
     */
    private val sharedViewModel: SharedViewModel by activityViewModels()

    @Inject
    lateinit var analyticsTracker: AnalyticsTracker

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = ComposeView(requireContext()).apply {
        setContent {
            // These defaults are shown until each preference flow emits, and any new value
            // recomposes the content.
            CompositionLocalProvider(
                LocalAirQualityIndexType provides viewModel.airQualityIndex.collectAsState(AirQualityIndexType.DALREVIO_CAQI).value,
                LocalTemperatureUnit provides viewModel.temperatureUnit.collectAsState(TemperatureUnit.CELSIUS).value,
                LocalContentTheme provides viewModel.contentTheme.collectAsState(ContentTheme.SYSTEM).value
            ) {
                FavoriteContent(viewModel, sharedViewModel)
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // simpleName is nullable, so tracking is skipped if it yields null.
        FavoriteFragment::class.simpleName?.let { analyticsTracker.track(it) }
    }
}
