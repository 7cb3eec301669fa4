/*
 * Ties a point's coordinates and nullable installation id to an app widget id.
 */
package org.dalrevio.data.model

data class FavoriteWidgetData(
    val latitude: Double,
    val longitude: Double,
    val installationId: Int?,
    val appWidgetId: Int
)
