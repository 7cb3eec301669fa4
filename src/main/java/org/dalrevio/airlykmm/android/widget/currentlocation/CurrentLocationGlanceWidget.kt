/*
 * Renders the current-location home-screen widget from the Preferences state Glance keeps for each
 * widget instance. provideGlance hands Content to Glance. Content reads the stored point and
 * widget state through WidgetStateHelper, then shows one of three views: error, missing permission
 * or success. Tapping the widget background opens MainActivity with the point's coordinates and
 * installation id. Each refresh icon instead runs CurrentLocationRefreshAction, which enqueues a
 * one-off worker. UNIQUE_WORK_TAG names the periodic refresh work scheduled elsewhere in the
 * package.
 */
package org.dalrevio.airlykmm.android.widget.currentlocation

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.datastore.preferences.core.Preferences
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.LocalContext
import androidx.glance.action.ActionParameters
import androidx.glance.action.actionParametersOf
import androidx.glance.action.actionStartActivity
import androidx.glance.action.clickable
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.action.actionRunCallback
import androidx.glance.appwidget.action.actionStartActivity
import androidx.glance.appwidget.appWidgetBackground
import androidx.glance.appwidget.provideContent
import androidx.glance.background
import androidx.glance.currentState
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.padding
import androidx.glance.layout.size
import androidx.glance.text.Text
import org.dalrevio.airlykmm.android.MainActivity
import org.dalrevio.airlykmm.android.R
import org.dalrevio.airlykmm.android.utils.zeroWhenNull
import org.dalrevio.airlykmm.android.widget.commonui.WidgetErrorView
import org.dalrevio.airlykmm.android.widget.commonui.WidgetSuccessView
import org.dalrevio.airlykmm.android.widget.utils.WidgetStateHelper

class CurrentLocationGlanceWidget : GlanceAppWidget() {

    companion object {
        const val UNIQUE_WORK_TAG = "CurrentLocationWidgetWork"
    }

    /**
     * Glance composes the content once for each listed size, and the host shows the variant that
     * fits the widget's bounds; both share a 50 dp height and differ only in width.
     */
    override val sizeMode: SizeMode
        get() = SizeMode.Responsive(
            setOf(
                DpSize(110.dp, 50.dp),
                DpSize(160.dp, 50.dp),
            )
        )

    @Composable
    private fun WidgetMissingPermissionView() {
        val context = LocalContext.current
        // Targets the system app-details screen for this app's own package, built as a "package"
        // scheme URI, where the user can grant the missing permission.
        val settingsIntent = Intent().apply {
            action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            val uri = Uri.fromParts("package", context.packageName, null)
            data = uri
        }

        Column(
            modifier = GlanceModifier.padding(6.dp),
        ) {
            WidgetMissingPermissionColumn(context, settingsIntent)
        }
    }

    @Composable
    private fun WidgetMissingPermissionColumn(context: Context, settingsIntent: Intent) {
        Text(text = context.getString(R.string.location_widget_missing_permission))
        Spacer(
            modifier = GlanceModifier.size(8.dp),
        )

        Row(
            modifier = GlanceModifier
                .fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Image(
                provider = ImageProvider(R.drawable.ic_settings),
                contentDescription = "Settings icon",
                modifier = GlanceModifier
                    .size(36.dp)
                    .clickable(actionStartActivity(settingsIntent))
            )

            Spacer(
                modifier = GlanceModifier.size(8.dp),
            )

            RefreshIcon(size = 48.dp)
        }
    }

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // Content reads its data through currentState, so each composition shows whatever
        // Preferences were last stored for this widget.
        provideContent { Content() }
    }

    @Composable
    fun Content() {
        val preferences = currentState<Preferences>()
        val dalrevioPoint = WidgetStateHelper.getDalrevioPoint(preferences)
        val modifier = GlanceModifier
            .fillMaxSize()
            .background(imageProvider = ImageProvider(R.drawable.shape_widget_small))
            .appWidgetBackground()
        // These key names are how MainActivity receives the tapped point, so renaming a key here
        // means renaming it wherever the parameters are read.
        Box(
            modifier = modifier.clickable(
                actionStartActivity<MainActivity>(
                    actionParametersOf(
                        ActionParameters.Key<Double>("locationWidgetLatitude") to dalrevioPoint.location.latitude,
                        ActionParameters.Key<Double>("locationWidgetLongitude") to dalrevioPoint.location.longitude,
                        ActionParameters.Key<Int>("widgetInstallationIdKey") to zeroWhenNull(dalrevioPoint.installationId)
                    )
                )
            ),
            contentAlignment = Alignment.Center,
        ) {
            val preferences = currentState<Preferences>()
            val state = WidgetStateHelper.retrieve(preferences)
            // Order sets precedence: an error flag wins even if permission is also missing, and
            // the success view appears only when neither flag is set.
            if (state.error) {
                WidgetErrorView { RefreshIcon(size = 48.dp) }
            } else if (state.missingPermission) {
                WidgetMissingPermissionView()
            } else {
                // The success layout gets a smaller 32 dp refresh icon as its trailing slot,
                // against 48 dp in the error and permission layouts, and receives the loading flag
                // so it can reflect a refresh in progress.
                WidgetSuccessView(
                    state.data,
                    state.temperatureUnit,
                    state.indexType,
                    state.measurementTime,
                    state.loading,
                ) { RefreshIcon(size = 32.dp) }
            }
        }
    }

    @Composable
    fun RefreshIcon(size: Dp) {
        Image(
            provider = ImageProvider(R.drawable.ic_refresh),
            contentDescription = "Refresh icon",
            modifier = GlanceModifier
                .size(size)
                .padding(6.dp)
                .clickable(actionRunCallback<CurrentLocationRefreshAction>())
        )
    }
}
