/*
 * Hosts the Compose screen that configures a favorite widget. Before drawing, it provides two
 * composition locals: the index type read from shared preferences and the theme from the view
 * model. It then reads the widget id from the launching intent, finishes when that id is invalid,
 * and sets a cancelled result that carries the id.
 */
package org.dalrevio.ui_widget.favorite

import activity.BaseActivity
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.lifecycleScope
import org.dalrevio.data.model.AirQualityIndexType
import org.dalrevio.data.model.ContentTheme
import theme.LocalAirQualityIndexType
import theme.LocalContentTheme

class FavoriteConfigurationActivity : BaseActivity() {
    private var widgetId = 0

    /**
     * ViewModelLazy creates the view model on first access, using this activity's own store and
     * default factory through the two provider classes.
     */
    private val viewModel: FavoriteConfigurationViewModel by ViewModelLazy(
        FavoriteConfigurationViewModel::class,
        ViewModelStoreProvider(this),
        ViewModelFactoryProvider(this),
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            CompositionLocalProvider(
                LocalAirQualityIndexType provides getAirQualityIndexType(this@FavoriteConfigurationActivity),
                LocalContentTheme provides viewModel.themeFlow.collectAsState(initial = ContentTheme.SYSTEM).value,
            ) {
                DalrevioTheme {
                    FavoriteConfigurationScreen(lifecycleScope = lifecycleScope)
                }
            }
        }

        // With no extras, widgetId stays 0, which is the value of INVALID_APPWIDGET_ID.
        intent.extras?.let { bundle ->
            widgetId = bundle.getInt(
                AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID,
            )
        }

        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish()
        }

        val resultValue = Intent()
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
        // With RESULT_CANCELED, the widget host drops the widget if the activity closes without
        // setting another result.
        setResult(RESULT_CANCELED, resultValue)
    }
}

// Index type chosen in the app settings; CAQI unless US AQI is selected.
private fun getAirQualityIndexType(context: Context): AirQualityIndexType =
    when (
        context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)
            .getString("air_quality_index_key", "caqi_key")
    ) {
        "caqi_key" -> AirQualityIndexType.DALREVIO_CAQI
        "aqi_key" -> AirQualityIndexType.DALREVIO_US_AQI
        else -> AirQualityIndexType.DALREVIO_CAQI
    }
