/*
 * Pairs a type string with a list of Feature objects, which may be empty.
 */
package org.dalrevio.data.model

data class SuggestionsResponse(
    val type: String,
    val features: List<Feature>
)
