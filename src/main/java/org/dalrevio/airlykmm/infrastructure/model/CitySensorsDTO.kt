/*
 * Serializable holder of two RankingSensorDTO lists, labelled best and worst.
 */
package org.dalrevio.airlykmm.infrastructure.model

import kotlinx.serialization.Serializable

@Serializable
data class CitySensorsDTO(
    val best: List<RankingSensorDTO>,
    val worst: List<RankingSensorDTO>
)
