/*
 * Serializable ranking row for one city; prevRankingPosition may be null, and countryCode may be
 * missing from decoded input.
 */
package org.dalrevio.airlykmm.infrastructure.model

import kotlinx.serialization.Serializable

@Serializable
data class RankingDTO(
    val rankingPosition: Int,
    val prevRankingPosition: Int?,
    val cityId: String,
    val countryCode: String = "",
    val cityName: String,
    val value: Double
)
