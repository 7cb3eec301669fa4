/*
 * Serializable pollutant reading with a required numeric value, while its pollutant type and norm
 * percentage may be null.
 */
package org.dalrevio.airlykmm.infrastructure.model

import kotlinx.serialization.Serializable

@Serializable
data class PollutantDTO(
    val name: PollutantDataType?,
    val value: Double,
    val normPercentage: Double?
)
