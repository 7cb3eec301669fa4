/*
 * Serializable air-quality rating for an address, with report count and percentage.
 */
package org.dalrevio.airlykmm.infrastructure.model

import kotlinx.serialization.Serializable

@Serializable
data class AirQualityRatingDTO(
    val address: AirQualityRatingAddress,
    val aqRate: String,
    val reportCount: Int,
    val percentage: Int
)
