/*
 * Holds shared string keys for storing a widget's installation id and its location coordinates.
 */
package org.dalrevio.airlykmm.android.widget.utils

object WidgetConst {
    const val WIDGET_INSTALLATION_ID_KEY = "widgetInstallationIdKey"
    const val LOCATION_WIDGET_LATITUDE = "locationWidgetLatitude"
    const val LOCATION_WIDGET_LONGITUDE = "locationWidgetLongitude"
}
