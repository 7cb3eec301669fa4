/*
 * Serializable ranking entry pairing an hour string with a value that may be JSON null.
 */
package org.dalrevio.airlykmm.infrastructure.model

import kotlinx.serialization.Serializable

@Serializable
data class RankingHistoryDTO(
    val hour: String,
    val value: Double?
)
