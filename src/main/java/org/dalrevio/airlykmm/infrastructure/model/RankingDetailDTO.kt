/*
 * Serializable ranking detail for one city, with its coordinates and a history list that defaults
 * to empty when absent; the global and previous rankings may be null.
 */
package org.dalrevio.airlykmm.infrastructure.model

import kotlinx.serialization.Serializable

@Serializable
data class RankingDetailDTO(
    val globalRanking: Int?,
    val localRanking: Int,
    val prevGlobalRanking: Int?,
    val prevLocalRanking: Int?,
    val cityName: String,
    val countryCode: String,
    val latitude: Double,
    val longitude: Double,
    val history: List<RankingHistoryDTO> = emptyList()
)
