/*
 * Holds one widget's display values keyed by widgetId, optionally linked to a favourite through
 * favoriteId.
 */
package org.dalrevio.airlykmm.android.legacy.database

data class AppWidgetData(
    val widgetId: Int,
    val favoriteId: String?,
    val address: String?,
    val caqi: String,
    val measurementsDisplayTime: Long?,
    val pollutionLabel: String = "",
    val description: String?,
    val color: String?,
    val advice: String?
)
