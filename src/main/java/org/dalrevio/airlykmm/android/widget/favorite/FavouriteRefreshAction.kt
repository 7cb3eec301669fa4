/*
 * When the refresh action fires, it reads the widget's stored Preferences state, extracts the
 * saved point, and hands that point's installation id and location to a one-time SmallWidgetWorker
 * through WorkManager.
 */
package org.dalrevio.airlykmm.android.widget.favorite

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.action.ActionCallback
import androidx.glance.appwidget.state.getAppWidgetState
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import org.dalrevio.airlykmm.android.widget.utils.WidgetStateHelper

class FavouriteRefreshAction : ActionCallback {
    override suspend fun onAction(context: Context, glanceId: GlanceId, parameters: ActionParameters) {
        // A fresh FavouriteGlanceWidget instance is made only to look up the stored state for this
        // glanceId.
        val glanceAppWidget = FavouriteGlanceWidget()
        val state =
            glanceAppWidget.getAppWidgetState<Preferences>(context = context, glanceId = glanceId)
        val dalrevioPoint = WidgetStateHelper.getDalrevioPoint(state)
        val worker =
            OneTimeWorkRequestBuilder<SmallWidgetWorker>().setInputData(
                SmallWidgetWorker.buildData(
                    dalrevioPoint.installationId ?: -1,
                    dalrevioPoint.location
                )
            ).build()

        // Nothing is queued under a unique name, so each tap enqueues its own separate request.
        WorkManager.getInstance(context).enqueue(listOf(worker))
    }
}
