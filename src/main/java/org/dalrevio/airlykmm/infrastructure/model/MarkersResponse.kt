/*
 * Serializable payload pairing an optional time window with a list of marker entries.
 */
package org.dalrevio.airlykmm.infrastructure.model

import kotlinx.serialization.Serializable

@Serializable
data class MarkersResponse(
    val fromDateTime: String?,
    val tillDateTime: String?,
    val markers: List<MarkerDTO>
)
