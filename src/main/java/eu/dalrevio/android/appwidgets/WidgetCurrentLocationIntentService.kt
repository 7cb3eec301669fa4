/*
 * Refreshes the current-location widget. With location permission it shows a loading layout, waits
 * up to five seconds for the last known location, then fetches the PM measurement there, caches it
 * under key 0 and draws it. If that throws, the cached values are drawn instead, and if reading
 * the cache also fails, an error layout is shown. Without permission, a layout with a settings
 * button is shown. Every update goes to all widgets of CurrentDalrevioAppWidgetProvider through
 * the ComponentName built in onCreate.
 */
package eu.dalrevio.android.appwidgets

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.location.Location
import android.os.Build
import android.widget.RemoteViews
import cachedata.AppWidgetData
import com.google.android.gms.location.FusedLocationProviderClient
import com.huawei.secure.android.common.encrypt.utils.b_2
import eu.dalrevio.android.R
import eu.dalrevio.android.app.sensor.airlyclient.MeasurementService
import eu.dalrevio.android.appwidget.cache.exceptions.ReadAppWidgetDataFromCacheFailedException
import eu.dalrevio.android.main.MainActivity
import eu.dalrevio.android.providers.CurrentDalrevioAppWidgetProvider
import java.util.Date
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import jd.x_2
import org.dalrevio.data.model.PollutantLayer
import permissions.LocationPermissions
import services.BaseIntentService
import widgetcache.AppWidgetDataCacheProvider
import widgetdata.WidgetData

class WidgetCurrentLocationIntentService :
    BaseIntentService("WidgetCurrentLocationIntentService", 0) {

    companion object {
        /**
         * Cache key for the current-location widget, which has no favorite of its own;
         * updateWidget writes this key and updateFromCache reads it.
         */
        private const val NO_WIDGET = 0
    }

    @Inject
    lateinit var measurementService: MeasurementService

    @Inject
    lateinit var appWidgetDataCacheProvider: AppWidgetDataCacheProvider
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    private lateinit var widget: ComponentName

    override fun onCreate() {
        super.onCreate()

        // From Android O on, a low-importance channel is created and the service runs in the
        // foreground with a notification on that channel; the channel has to exist before the
        // notification that names its id is posted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                "updating_widget_channel",
                getString(R.string.dalrevio_widget_notification_channel_description),
                NotificationManager.IMPORTANCE_LOW
            )

            val notificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)

            val notification = z2.l_2(
                this,
                "updating_widget_channel"
            )
                .e(getString(R.string.dalrevio_widget_notification_title))
                .d(getString(R.string.dalrevio_widget_notification_text))
                .a()

            startForeground(1, notification)
        }

        fusedLocationClient = FusedLocationProviderClient(this)
        widget = ComponentName(this, CurrentDalrevioAppWidgetProvider::class.java)
    }

    @SuppressLint("MissingPermission")
    override fun onHandleIntent(intent: Intent?) {
        if (LocationPermissions.isLocationPermissionGranted(this)) {
            try {
                val appWidgetManager: AppWidgetManager = b_2.e(this)
                val remoteViews = RemoteViews(
                    packageName, R.layout.widget_layout_loading
                )

                b_2.o(remoteViews, CurrentDalrevioAppWidgetProvider.refreshPendingIntent(baseContext))

                appWidgetManager.updateAppWidget(widget, remoteViews)

                // Turns the Play services last-location task into a single-value stream; the
                // five-second timeout limits the wait, and the Location it yields is passed to
                // loadMeasurements.
                x_2.create<Location> { emitter ->
                    fusedLocationClient.lastLocation
                        .addOnSuccessListener { location -> emitter.onSuccess(location) }
                        .addOnFailureListener { error -> emitter.onError(error) }
                }
                    .timeout(5, TimeUnit.SECONDS, ie.a.b)
                    .d()
                    .apply {
                        loadMeasurements(this)
                    }
            } catch (e: RuntimeException) {
                // Measurement errors never reach this catch, because loadMeasurements turns them
                // into noData, so it covers the location step and drawing.
                updateFromCache(e)
            }
        } else {
            val appWidgetManager: AppWidgetManager = b_2.e(this)
            val remoteViews = RemoteViews(
                packageName, R.layout.widget_layout_location_error
            )

            // The settings button opens the intent from LocationPermissions, with request code 0
            // and flags 0.
            val pendingIntent = PendingIntent.getActivity(
                baseContext,
                0,
                LocationPermissions.goToSettingsIntent(baseContext),
                0
            )
            remoteViews.setOnClickPendingIntent(R.id.buttonSettings, pendingIntent)

            b_2.m(remoteViews, CurrentDalrevioAppWidgetProvider.refreshPendingIntent(baseContext))
            b_2.k(remoteViews, R.string.appwidget_loading_error_location_permissions)

            appWidgetManager.updateAppWidget(widget, remoteViews)
        }
    }

    /**
     * Blocks until the measurement stream ends; blockingForEach calls updateWidget once for each
     * emitted item on the calling thread.
     */
    private fun loadMeasurements(location: Location) {
        // Coordinates are sent as strings and only the PM layer is requested; each result is
        // reduced to its current value, then a widget index, then WidgetData.
        measurementService
            .getMapPointMeasurement(
                location.latitude.toString(),
                location.longitude.toString(),
                PollutantLayer.PM
            )
            .map { it.current }
            .map { current -> current.toWidgetIndex(this) }
            .map { index -> index.toWidgetData() }
            .onErrorReturn { WidgetData.noData() }
            .blockingForEach { data ->
                updateWidget(data)
            }
    }

    /**
     * Writes the cache before drawing, so the entry is kept even if drawing then throws.
     */
    private fun updateWidget(data: WidgetData) {
        // The date is stored as epoch milliseconds, or null when there is none; updateFromCache
        // turns it back into a Date.
        val entity = AppWidgetData.AppWidgetCacheEntity(
            NO_WIDGET,
            data.caqi,
            data.date?.time,
            data.message,
            data.color,
            data.pollutantLayerName
        )

        appWidgetDataCacheProvider.add(entity)

        val appWidgetManager: AppWidgetManager = b_2.e(this)
        val remoteViews: RemoteViews = b_2.f(this).apply {
            setOnClickPendingIntent(
                R.id.buttonForceRefresh,
                CurrentDalrevioAppWidgetProvider.refreshPendingIntent(baseContext)
            )

            val intent = MainActivity.intentForCurrentLocation(baseContext)
            val pendingIntent =
                PendingIntent.getActivity(baseContext, 0, intent, 0)

            b_2.o(this, pendingIntent)

            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, and
            // that RuntimeException leads to updateFromCache when this runs from onHandleIntent.
            setInt(R.id.textViewCaqi, "setBackgroundColor", Color.parseColor(data.color))
            setTextViewText(R.id.textViewAddress, getString(R.string.home_location_current))
            setTextViewText(R.id.textViewCaqi, data.caqi)

            b_2.n(this, baseContext, data.date)

            // A caqi of "-" replaces the stored message with the PM no-data text.
            if (data.caqi == "-") {
                setTextViewText(R.id.textViewMessage, getString(R.string.home_measurements_no_data_pm))
            } else {
                setTextViewText(R.id.textViewMessage, data.message)
            }
        }

        appWidgetManager.updateAppWidget(widget, remoteViews)
    }

    /**
     * Rebuilds WidgetData from the entry under key 0 and draws it through updateWidget, which
     * writes the same values back to the cache.
     */
    private fun updateFromCache(e: Throwable) {
        try {
            appWidgetDataCacheProvider.read(NO_WIDGET)
                .d()
                .run {
                    val caqi = this.caqi
                    val date = this.timestamp?.let { Date(it) }
                    val color = this.color
                    val message = this.message
                    val pollutantLayerName = this.pollutantLayerName

                    // WidgetData takes its arguments in a different order from the cache entity:
                    // caqi, date, message, layer name, then color.
                    updateWidget(WidgetData(caqi, date, message, pollutantLayerName, color))
                }
        } catch (ex: Exception) {
            // The read error is reported, while the error layout receives e, the failure that
            // started the fallback.
            aj.a.c(ReadAppWidgetDataFromCacheFailedException(ex))
            val appWidgetManager: AppWidgetManager = b_2.e(this)
            val remoteViews = RemoteViews(
                packageName, R.layout.widget_layout_error
            )

            remoteViews.setOnClickPendingIntent(
                R.id.buttonForceRefresh,
                CurrentDalrevioAppWidgetProvider.refreshPendingIntent(baseContext)
            )
            b_2.l(remoteViews, e)

            appWidgetManager.updateAppWidget(widget, remoteViews)
        }
    }
}
