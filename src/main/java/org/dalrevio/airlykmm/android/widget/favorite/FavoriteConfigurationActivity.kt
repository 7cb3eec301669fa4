/*
 * Lets the user pick a favourite location for a home-screen widget that is being configured. The
 * Compose UI collects the index type and theme from the view model into composition locals and
 * renders the view model's state. List actions are routed back: term taps go to the view model,
 * and choosing a favourite calls closeConfiguration. That method stores the point in the widget's
 * Glance state, redraws the widget, starts its worker and finishes with RESULT_OK.
 */
package org.dalrevio.airlykmm.android.widget.favorite

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.state.updateAppWidgetState
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import org.dalrevio.airlykmm.android.commonui.LocalIndexType
import org.dalrevio.airlykmm.android.commonui.LocalTheme
import org.dalrevio.airlykmm.android.commonui.theme.DalrevioTheme
import org.dalrevio.airlykmm.android.widget.favorite.ui.FavoriteConfigurationScaffold
import org.dalrevio.airlykmm.android.widget.utils.WidgetStateHelper
import org.dalrevio.domain.model.AirQualityIndex
import org.dalrevio.domain.model.DalrevioLatLng
import org.dalrevio.domain.model.DalrevioPoint
import org.dalrevio.domain.model.ContentTheme
import org.koin.androidx.viewmodel.ext.android.viewModel

class FavoriteConfigurationActivity : ComponentActivity() {
    val viewModel by viewModel<FavoriteConfigurationViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // These defaults apply until the view model's flows first emit, so the first frame
            // uses the DALREVIO_CAQI index and the system theme.
            val indexType by viewModel.indexType.collectAsState(AirQualityIndex.DALREVIO_CAQI)
            val contentTheme by viewModel.contentTheme.collectAsState(ContentTheme.SYSTEM)

            CompositionLocalProvider(
                LocalIndexType provides indexType,
                LocalTheme provides contentTheme,
            ) {
                DalrevioTheme(LocalTheme.current) {
                    val state by viewModel.state.collectAsState()
                    FavoriteConfigurationScaffold(state) {
                        // Showing a term only changes view-model state, while selecting a
                        // favourite ends the configuration.
                        when (it) {
                            is FavouriteListActions.ShowTermAction -> viewModel.updateInfoTermState(it.term)
                            is FavouriteListActions.SelectFavourite -> closeConfiguration(it.point)
                        }
                    }
                }
            }
        }
    }

    fun closeConfiguration(point: DalrevioPoint) {
        // This runs in lifecycleScope because the Glance calls suspend, so the work is cancelled
        // if the activity is destroyed first.
        lifecycleScope.launch {
            val context = this@FavoriteConfigurationActivity
            // The widget to configure is the one named by the launching intent (the host's
            // EXTRA_APPWIDGET_ID); without one there is nothing to configure.
            val favouriteGlanceId =
                GlanceAppWidgetManager(context).getGlanceIdBy(intent)
                    ?: return@launch

            val favouriteGlanceWidget = FavouriteGlanceWidget()
            // The point is saved before the update below, so the redraw reads the new location
            // from the widget's state.
            updateAppWidgetState(
                this@FavoriteConfigurationActivity,
                favouriteGlanceId
            ) {
                WidgetStateHelper.saveFavoriteLocation(it, point)
            }

            favouriteGlanceWidget.update(this@FavoriteConfigurationActivity, favouriteGlanceId)

            startFavouriteWidgetWorker(
                this@FavoriteConfigurationActivity,
                DalrevioLatLng(point.latitude, point.longitude),
                point.installationId,
            )

            // Returning RESULT_OK with the launching intent, which still carries the widget id,
            // tells the host that configuration succeeded.
            setResult(RESULT_OK, intent)
            this@FavoriteConfigurationActivity.finish()
        }
    }
}
