/*
 * Serializable ranking reply holding a lastUpdate string and a list of RankingDTO entries.
 */
package org.dalrevio.airlykmm.infrastructure.model

import kotlinx.serialization.Serializable

@Serializable
data class RankingResponse(
    val lastUpdate: String,
    val cities: List<RankingDTO>
)
