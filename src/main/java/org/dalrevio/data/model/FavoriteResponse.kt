/*
 * Pairs a point's coordinates and nullable installation id with its FavoriteResponseData.
 */
package org.dalrevio.data.model

data class FavoriteResponse(
    val latitude: Double,
    val longitude: Double,
    val installationId: Int?,
    val data: FavoriteResponseData
)
