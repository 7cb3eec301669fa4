/*
 * Serializable coordinate pair; kotlinx.serialization needs both latitude and longitude present
 * when decoding.
 */
package org.dalrevio.airlykmm.infrastructure.model

import kotlinx.serialization.Serializable

@Serializable
data class LocationDTO(
    val latitude: Double,
    val longitude: Double
)
