/*
 * Handles taps on the widget's refresh icon by enqueuing one immediate run of
 * CurrentLocationWidgetWorker.
 */
package org.dalrevio.airlykmm.android.widget.currentlocation

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.action.ActionCallback
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager

class CurrentLocationRefreshAction : ActionCallback {

    override suspend fun onAction(
        context: Context,
        glanceId: GlanceId,
        parameters: ActionParameters
    ) {
        // Unlike the periodic work, this request has no network constraint and no unique name, so
        // each tap enqueues its own separate run.
        val initialRequest =
            OneTimeWorkRequestBuilder<CurrentLocationWidgetWorker>()
                .build()

        WorkManager.getInstance(context)
            .enqueue(listOf(initialRequest))
    }
}
