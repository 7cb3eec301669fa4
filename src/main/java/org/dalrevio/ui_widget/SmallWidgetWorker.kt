/*
 * Asks SmallFavoriteWidgetProvider to refresh one widget by broadcasting an APPWIDGET_UPDATE
 * intent for the id in the work input. It does this only if that id is stored in the database. Any
 * error, including an unsaved id, ends the work with failure rather than retry.
 */
package org.dalrevio.ui_widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import usecase.WidgetSavedInDbUseCase

class SmallWidgetWorker(
    private val appContext: Context,
    workerParams: WorkerParameters,
    private val widgetSavedInDbUseCase: WidgetSavedInDbUseCase,
) : CoroutineWorker(appContext, workerParams) {
    @Suppress("TooGenericExceptionCaught")
    override suspend fun doWork(): Result {
        try {
            val smallFavoriteWidgetProvider = Intent(
                AppWidgetManager.ACTION_APPWIDGET_UPDATE,
                null,
                appContext,
                SmallFavoriteWidgetProvider::class.java,
            )

            // A missing value or a non-Int value becomes 0, which then goes through the same
            // database check.
            val appWidgetId = inputData.keyValueMap["worker_widget_id_key"] as? Int ?: 0

            if (!widgetSavedInDbUseCase.widgetRepository.isWidgetSaved(appWidgetId)) {
                // Thrown so that control reaches the catch below and the work ends with failure.
                throw Exception("WidgetId: $appWidgetId is not stored in database")
            }

            smallFavoriteWidgetProvider.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)

            appContext.sendBroadcast(smallFavoriteWidgetProvider)
            aj.a.e("Work request for appId: $appWidgetId")

            return Result.success()
        } catch (e: Throwable) {
            aj.a.d(e, "Error updating widget from worker")
            return Result.failure()
        }
    }
}
