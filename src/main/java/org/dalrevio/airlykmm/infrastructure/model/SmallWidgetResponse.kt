/*
 * Holds an index reading, its colour and level, an address, and optional distance and temperature.
 */
package org.dalrevio.airlykmm.infrastructure.model

import kotlinx.serialization.Serializable

@Serializable
data class SmallWidgetResponse(
    val indexValue: Double?,
    val indexColor: String,
    val indexLevel: IndexLevelDTO,
    val distanceMeters: Int?,
    val temperature: Double?,
    val address: InstallationAddressDTO
)
