/*
 * Refreshes one home-screen widget per incoming intent. It reads the widget id, shows a loading
 * layout, then asks the lazily built FavoriteWidgetInteractor for that widget's favorite place and
 * renders the outcome. A successful result goes through updateWidget, which caches and binds the
 * data. A removed favorite shows a message that opens the configuration screen, and a failed
 * pollution update falls back to the cached data through the success and error actions, which
 * receive this service. On Android O and later, the service puts itself in the foreground with a
 * low-importance notification as soon as it is created.
 */
package eu.dalrevio.android.appwidgets

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat

import aj.ErrorLogger

import com.huawei.secure.android.common.encrypt.utils.b_2

import db.FavoriteWidgetInteractor
import db.FavoriteWidgetResult

import eb.FavoriteWidgetConnectionInteractor

import eu.dalrevio.android.R
import eu.dalrevio.android.appwidget.favorite.exceptions.FavoritePlaceMightBeRemovedException
import eu.dalrevio.android.appwidget.favorite.exceptions.UpdatePollutionDataFailedException
import eu.dalrevio.android.appwidget.favorite.ui.FavoriteWidgetConfigurationActivity
import eu.dalrevio.android.providers.DalrevioAppWidgetProvider

import fb.WidgetData

import ja.SchedulersApplier

import gb.FavoriteWidgetRepository

import io.reactivex.rxkotlin.subscribeBy

import javax.inject.Inject

import jb.BaseIntentService
import jb.ErrorWidgetAction
import jb.SuccessWidgetAction
import jb.bindWidgetData

import xa.AppWidgetDataCacheProvider

import za.a.toWidgetDataEntity

class WidgetFavoriteLocationIntentService : BaseIntentService(TAG, 1) {

    /**
     * Injected dependencies
     */

    @Inject
    lateinit var appWidgetDataCacheProvider: AppWidgetDataCacheProvider
    @Inject
    lateinit var favoriteWidgetConnectionInteractor: FavoriteWidgetConnectionInteractor
    @Inject
    lateinit var favoriteWidgetRepository: FavoriteWidgetRepository
    @Inject
    lateinit var schedulersApplier: SchedulersApplier

    /**
     * Built on first access rather than at construction, so the lateinit dependencies above are
     * read only once they have been set; reading them earlier would throw.
     */
    private val interactor: FavoriteWidgetInteractor by lazy {
        FavoriteWidgetInteractor(
            repository = favoriteWidgetRepository,
            connectionInteractor = favoriteWidgetConnectionInteractor,
            schedulersApplier = schedulersApplier
        )
    }

    companion object {
        /**
         * The widget id travels under the "widget_id" key, which is the key onHandleIntent reads
         * back.
         */
        fun createIntent(widgetId: Int, context: Context) =
                Intent(context, WidgetFavoriteLocationIntentService::class.java).putExtra("widget_id", widgetId)

        private const val TAG = "WidgetFavoriteLocationIntentService"
    }

    override fun onHandleIntent(intent: Intent?) {
        intent?.let {
            // A missing extra yields 0, which is then checked by b_2.h like any other id.
            val widgetId = it.getIntExtra("widget_id", 0)

            val context = baseContext
            val appWidgetManager = b_2.e(this)
            // Nothing is drawn unless b_2.h accepts the id, so a rejected id leaves the widget as
            // it was.
            if (b_2.h(widgetId)) {
                // getFavoriteByWidgetId returns its result directly, so the loading layout stays
                // visible until that call finishes.
                appWidgetManager.updateAppWidget(widgetId, RemoteViews(context.packageName, R.layout.widget_layout_loading))
                when (val result = interactor.getFavoriteByWidgetId(widgetId)) {
                    is FavoriteWidgetResult.Success -> {
                        // Fresh data is passed with updateCache true, so it also replaces the
                        // cached copy that the failure branch below reads.
                        updateWidget(context, appWidgetManager, widgetId, result.data, true)
                    }
                    is FavoriteWidgetResult.Error -> {
                        val exception = result.throwable
                        // Every error is logged first; an error of any other type is only logged
                        // and leaves the loading layout in place.
                        ErrorLogger.log(exception)
                        when (exception) {
                            is FavoritePlaceMightBeRemovedException -> {
                                val remoteViews = RemoteViews(context.packageName, R.layout.widget_layout_message)
                                val intentToLaunch = Intent(context, FavoriteWidgetConfigurationActivity::class.java)
                                intentToLaunch.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
                                // Using the widget id as the request code keeps one distinct
                                // PendingIntent per widget, and FLAG_UPDATE_CURRENT refreshes its
                                // extras if it already exists.
                                val pendingIntent = PendingIntent.getActivity(context, widgetId, intentToLaunch,
                                        PendingIntent.FLAG_UPDATE_CURRENT)
                                b_2.o(remoteViews, pendingIntent)
                                // setInt calls TextView.setText(int) on the view, so the view
                                // itself resolves the string resource id.
                                remoteViews.setInt(R.id.textViewMessage, "setText", R.string.widget_favorites_removed)
                                appWidgetManager.updateAppWidget(widgetId, remoteViews)
                            }
                            is UpdatePollutionDataFailedException -> {
                                // The last cached data for this widget is looked up; both actions
                                // get this service, the manager and the exception, and run when
                                // that lookup succeeds or fails.
                                appWidgetDataCacheProvider.getWidgetData(widgetId)
                                        .subscribeBy(
                                                onError = ErrorWidgetAction(this, widgetId, appWidgetManager, exception),
                                                onSuccess = SuccessWidgetAction(this, widgetId, appWidgetManager, exception)
                                        )
                            }
                        }
                    }
                }
            }
        }
    }

    fun updateWidget(context: Context, appWidgetManager: AppWidgetManager, widgetId: Int, data: WidgetData, updateCache: Boolean) {
        val widgetData = data
        // The data is written to the cache only when requested
        appWidgetDataCacheProvider.takeIf { updateCache }?.saveWidgetData(widgetData.toWidgetDataEntity(widgetId))
        val remoteViews = b_2.f(context)
        // The layout from b_2.f is filled for this widget before it is pushed, and it replaces the
        // widget's whole view.
        remoteViews.bindWidgetData(context, widgetId, widgetData)
        appWidgetManager.updateAppWidget(widgetId, remoteViews)
    }

    fun showErrorWidget(context: Context, appWidgetManager: AppWidgetManager, widgetId: Int, exception: UpdatePollutionDataFailedException) {
        val remoteViews = RemoteViews(context.packageName, R.layout.widget_layout_error)
        // The force-refresh button fires the provider's pending intent for this same widget id.
        remoteViews.setOnClickPendingIntent(R.id.buttonForceRefresh, DalrevioAppWidgetProvider.createForceRefreshPendingIntent(context, widgetId))
        // The cause of the exception, not the exception itself, is what is handed on to b_2.l.
        val msg = exception.cause!!
        b_2.l(remoteViews, msg)
        appWidgetManager.updateAppWidget(widgetId, remoteViews)
    }

    /**
     * Lifecycle
     */

    override fun onCreate() {
        super.onCreate()
        // Notification channels and this foreground notification exist only from API 26; on older
        // versions the service runs without startForeground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelId = "updating_widget_channel"
            val name = getString(R.string.dalrevio_widget_notification_channel_description)
            val importance = NotificationManager.IMPORTANCE_LOW
            val mChannel = NotificationChannel(channelId, name, importance)
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Calling this again with the same id on a later service creation updates the existing
            // channel rather than adding another.
            notificationManager.createNotificationChannel(mChannel)
            val builder = NotificationCompat.Builder(this, channelId)
            builder.setContentTitle(getString(R.string.dalrevio_widget_notification_title))
            builder.setContentText(getString(R.string.dalrevio_widget_notification_text))
            // The foreground notification uses id 1. It is started in onCreate, so the service is
            // promoted before onHandleIntent runs.
            startForeground(1, builder.build())
        }
    }
}
