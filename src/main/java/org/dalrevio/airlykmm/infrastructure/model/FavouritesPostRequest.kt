/*
 * Serializable body of latitude and longitude, plus an installation id that is null when omitted.
 */
package org.dalrevio.airlykmm.infrastructure.model

import kotlinx.serialization.Serializable

@Serializable
data class FavouritesPostRequest(
    val installationId: Int? = null,
    val latitude: Double,
    val longitude: Double,
)
