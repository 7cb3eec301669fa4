/*
 * A home-screen widget for a favourite location, built with Glance. Content reads the widget's
 * Preferences state through WidgetStateHelper for two things: the point to open on tap and the
 * measurement data to display. startFavouriteWidgetWorker schedules the periodic
 * SmallWidgetWorker, keyed by the location's latitude.
 */
package org.dalrevio.airlykmm.android.widget.favorite

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.datastore.preferences.core.Preferences
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.action.ActionParameters
import androidx.glance.action.actionParametersOf
import androidx.glance.action.actionStartActivity
import androidx.glance.action.clickable
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.action.actionRunCallback
import androidx.glance.appwidget.appWidgetBackground
import androidx.glance.appwidget.provideContent
import androidx.glance.background
import androidx.glance.currentState
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.padding
import androidx.glance.layout.size
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit
import org.dalrevio.airlykmm.android.MainActivity
import org.dalrevio.airlykmm.android.R
import org.dalrevio.airlykmm.android.utils.zeroWhenNull
import org.dalrevio.airlykmm.android.widget.commonui.WidgetErrorView
import org.dalrevio.airlykmm.android.widget.commonui.WidgetSuccessView
import org.dalrevio.airlykmm.android.widget.utils.WidgetStateHelper
import org.dalrevio.domain.model.DalrevioLatLng

class FavouriteGlanceWidget : GlanceAppWidget() {
    companion object {
        const val UNIQUE_WORK_TAG = "FavouriteWidgetWork"

        private val SmallMode = DpSize(80.dp, 40.dp)
        private val MediumMode = DpSize(120.dp, 40.dp)
    }

    /**
     * Glance lays out Content once for each listed size, and the host picks the closest fit;
     * Content does not branch on size, so both get the same layout.
     */
    override val sizeMode: SizeMode = SizeMode.Responsive(setOf(SmallMode, MediumMode))

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        provideContent { Content() }
    }

    @Composable
    fun Content() {
        // Read during composition, so each widget update rebuilds the tap action with the current
        // point.
        val dalrevioPoint = WidgetStateHelper.getDalrevioPoint(currentState<Preferences>())

        // A tap anywhere opens MainActivity, except on the refresh icon, which sets its own click
        // action.
        Box(
            modifier = GlanceModifier
                .fillMaxSize()
                .background(ImageProvider(R.drawable.shape_widget_small))
                .appWidgetBackground()
                .clickable(
                    actionStartActivity<MainActivity>(
                        actionParametersOf(
                            ActionParameters.Key<Double>("locationWidgetLatitude") to dalrevioPoint.location.latitude,
                            ActionParameters.Key<Double>("locationWidgetLongitude") to dalrevioPoint.location.longitude,
                            ActionParameters.Key<Int>("widgetInstallationIdKey") to zeroWhenNull(dalrevioPoint.installationId)
                        )
                    )
                ),
            contentAlignment = Alignment.Center
        ) {
            // Read again, apart from the point above, to get the error, loading and measurement
            // fields.
            val data = WidgetStateHelper.retrieve(currentState<Preferences>())
            when {
                // On error, only a larger retry icon is shown; every other state, including
                // loading, goes to the success view with its loading flag.
                data.error -> WidgetErrorView { RefreshIcon(size = 48.dp) }
                else -> WidgetSuccessView(
                    data.data,
                    data.temperatureUnit,
                    data.indexType,
                    data.measurementTime,
                    data.loading,
                    true
                ) { RefreshIcon(size = 32.dp) }
            }
        }
    }

    @Composable
    fun RefreshIcon(size: Dp) {
        // Padding sits inside the given size, so the drawn icon is 36 dp in the error view and 20
        // dp in the success view.
        Image(
            provider = ImageProvider(R.drawable.ic_refresh),
            contentDescription = "Refresh icon",
            modifier = GlanceModifier
                .size(size)
                .padding(6.dp)
                .clickable(actionRunCallback<FavouriteRefreshAction>(parameters = actionParametersOf()))
        )
    }
}

/**
 * Schedules background refreshes for one location; a null installationId becomes -1 in the
 * worker's input data.
 */
fun startFavouriteWidgetWorker(context: Context, location: DalrevioLatLng, installationId: Int?) {
    val workRequest = WorkManager.getInstance(context)
    val constraints = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
    val inputData: Data =
        SmallWidgetWorker.buildData(
            installationId ?: -1,
            DalrevioLatLng(
                latitude = location.latitude,
                longitude = location.longitude
            )
        )
    // 15 minutes is the shortest interval WorkManager allows for periodic work.
    val dalrevioWidgetWork = PeriodicWorkRequest.Builder(SmallWidgetWorker::class.java, 15, TimeUnit.MINUTES)
        .setInputData(inputData).setConstraints(constraints).build()
    // The name uses latitude alone, e.g. latitude 52.4 gives "FavouriteWidgetWork52.4". With KEEP,
    // a request whose name is already scheduled is dropped, and the existing schedule and input
    // data stay.
    val dalrevioWidgetWorkName = "FavouriteWidgetWork${location.latitude}"
    workRequest.enqueueUniquePeriodicWork(
        dalrevioWidgetWorkName, ExistingPeriodicWorkPolicy.KEEP, dalrevioWidgetWork
    )
}
