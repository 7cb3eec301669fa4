/*
 * Serializable suggestions result made of a type string and a list of Feature values.
 */
package org.dalrevio.airlykmm.infrastructure.model

import kotlinx.serialization.Serializable

@Serializable
data class SuggestionsResponse(
    val type: String,
    val features: List<Feature>
)
