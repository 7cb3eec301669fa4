/*
 * Serializable record linking an integer id to a nested LocationDTO position, with a level and
 * color kept as plain strings and a hasData flag.
 */
package org.dalrevio.airlykmm.infrastructure.model

import kotlinx.serialization.Serializable

@Serializable
data class MarkerDTO(
    val id: Int,
    val dalrevio: Boolean,
    val location: LocationDTO,
    val level: String,
    val color: String,
    val hasData: Boolean
)
