/*
 * Home screen widget provider for favorite-location widgets. Each broadcast first pulls its
 * dependencies from the Hilt widget entry point and then passes to the base provider. Update and
 * force-refresh requests start WidgetFavoriteLocationIntentService for the affected widget id.
 * Deleting widgets drops their cached data and stored favorite locations, and disabling clears the
 * whole cache. The companion builds the pending intent that sends the custom force-refresh action
 * back to this provider.
 */
package eu.dalrevio.android.providers

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.os.Build
import dagger.hilt.android.EntryPointAccessors
import eu.dalrevio.android.appwidgets.WidgetFavoriteLocationIntentService
import favoriterepository.FavoriteWidgetRepository
import favoritewidget.FavoriteWidgetInteractor
import schedulers.SchedulersApplier
import widgetcache.AppWidgetDataCacheProvider
import widgetconnection.FavoriteWidgetConnectionInteractor
import widgetcount.AppWidgetType
import widgetcount.AppWidgetsCountTracker
import widgetentry.WidgetEntryPoint
import widgetprovider.BaseAppWidgetProvider

class DalrevioAppWidgetProvider : BaseAppWidgetProvider(AppWidgetType.FavoriteLocation) {

    companion object {
        /**
         * The widget id doubles as the request code, so each widget gets its own pending intent,
         * and FLAG_UPDATE_CURRENT replaces the extras of an existing one.
         */
        fun createForceRefreshPendingIntent(context: Context, appWidgetId: Int): PendingIntent {
            return PendingIntent.getBroadcast(
                    context,
                    appWidgetId,
                    Intent(context, DalrevioAppWidgetProvider::class.java).apply {
                        // onReceive matches this exact string, so both places must change
                        // together.
                        action = "appWidgetForceRefreshAction"
                        putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                    },
                    PendingIntent.FLAG_UPDATE_CURRENT
            )
        }
    }

    // Dependencies are taken from the widget entry point in onReceive
    lateinit var appWidgetsCountTracker: AppWidgetsCountTracker
    private lateinit var favoriteWidgetConnectionInteractor: FavoriteWidgetConnectionInteractor
    private lateinit var appWidgetDataCacheProvider: AppWidgetDataCacheProvider
    lateinit var favoriteWidgetRepository: FavoriteWidgetRepository
    lateinit var schedulersApplier: SchedulersApplier

    override fun provideCountTracker(): AppWidgetsCountTracker {
        return appWidgetsCountTracker
    }

    /**
     * Lazy, so the interactor is built only after onReceive has assigned the lateinit fields it
     * reads.
     */
    private val favoriteWidgetInteractor by
    lazy { FavoriteWidgetInteractor(favoriteWidgetRepository, favoriteWidgetConnectionInteractor, schedulersApplier) }

    override fun onReceive(context: Context, intent: Intent?) {
        // Assigned on every broadcast and before super.onReceive, since the callbacks below read
        // these lateinit fields and would throw if they ran first.
        EntryPointAccessors.fromApplication(context, WidgetEntryPoint::class.java).let {
            appWidgetsCountTracker = it.appWidgetsCountTracker()
            favoriteWidgetConnectionInteractor = it.favoriteWidgetConnectionInteractor()
            appWidgetDataCacheProvider = it.appWidgetDataCacheProvider()
            favoriteWidgetRepository = it.favoriteWidgetRepository()
            schedulersApplier = it.schedulersApplier()
        }
        super.onReceive(context, intent)

        // A missing extra yields INVALID_APPWIDGET_ID, which is filtered out so no service starts
        // for an unknown widget.
        if (intent?.action == "appWidgetForceRefreshAction") {
            intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
                    .takeIf { appWidgetId -> appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID }
                    ?.let { startFavoriteLocationService(it, context) }
        }
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        // Starts one service per id; for example, ids [3, 7] start two services.
        appWidgetIds.toList().forEach { startFavoriteLocationService(it, context) }
    }

    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        super.onDeleted(context, appWidgetIds)

        // Cache entries and stored favorites are removed for the same ids, so neither outlives its
        // widget.
        appWidgetDataCacheProvider.remove(appWidgetIds)

        favoriteWidgetInteractor.deleteFavoriteLocationsByWidgetIds(appWidgetIds)
    }

    override fun onDisabled(context: Context) {
        super.onDisabled(context)

        appWidgetDataCacheProvider.clear()
    }

    private fun startFavoriteLocationService(appWidgetId: Int, context: Context) {
        // On API 26 and above a service started from the background has to be started as a
        // foreground service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(WidgetFavoriteLocationIntentService.createIntent(appWidgetId, context))
        } else {
            context.startService(WidgetFavoriteLocationIntentService.createIntent(appWidgetId, context))
        }
    }
}
