/*
 * Holds a point's latitude and longitude, with an installation id defaulting to null.
 */
package org.dalrevio.data.model

data class FavoriteLocation(
    val installationId: Int? = null,
    val latitude: Double,
    val longitude: Double
)
