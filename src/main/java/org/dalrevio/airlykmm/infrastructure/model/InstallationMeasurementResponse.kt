/*
 * Deserializes one installation's measurement: index, level, address, pollutants, color and date,
 * with installationId defaulting to null when absent.
 */
package org.dalrevio.airlykmm.infrastructure.model

import kotlinx.serialization.Serializable

@Serializable
data class InstallationMeasurementResponse(
    val indexValue: Double?,
    val level: IndexLevelDTO,
    val address: InstallationAddressDTO,
    val pollutants: List<PollutantDTO>,
    val color: String,
    val date: String,
    val installationId: Int? = null
)
