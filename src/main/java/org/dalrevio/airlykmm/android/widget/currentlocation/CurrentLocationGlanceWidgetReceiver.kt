package org.dalrevio.airlykmm.android.widget.currentlocation

import android.content.Context
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetReceiver

/**
 * Hosts CurrentLocationGlanceWidget. When the first of these widgets is placed, the periodic worker
 * that fills them is enqueued (startWorker keeps one that is already there).
 */
class CurrentLocationGlanceWidgetReceiver : GlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = CurrentLocationGlanceWidget()

    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        startWorker(context)
    }
}
