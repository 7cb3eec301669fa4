package org.dalrevio.airlykmm.android.widget.favorite

import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetReceiver

/**
 * Hosts FavouriteGlanceWidget. Its worker is started by FavoriteConfigurationActivity once a
 * favourite is chosen.
 */
class FavouriteGlanceWidgetReceiver : GlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = FavouriteGlanceWidget()
}
