/*
 * Serializable rating input pairing a latitude/longitude position with source and rating text.
 */
package org.dalrevio.airlykmm.infrastructure.model

import kotlinx.serialization.Serializable

@Serializable
data class AirQualityRatingInputDto(
    val lat: Double,
    val lng: Double,
    val source: String,
    val rating: String
)
