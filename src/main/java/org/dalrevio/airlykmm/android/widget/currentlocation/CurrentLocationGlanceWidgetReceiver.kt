package org.dalrevio.airlykmm.android.widget.currentlocation

import android.appwidget.AppWidgetManager
import android.content.Context
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetReceiver

/**
 * Hosts CurrentLocationGlanceWidget. Each update from the host also makes sure the periodic worker
 * that fills the widget is enqueued (startWorker keeps an existing one).
 */
class CurrentLocationGlanceWidgetReceiver : GlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = CurrentLocationGlanceWidget()

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        startWorker(context)
    }
}
