/*
 * Serializable per-installation ranking entry, where indexValue may be null but address, color,
 * level and installationId are required.
 */
package org.dalrevio.airlykmm.infrastructure.model

import kotlinx.serialization.Serializable

@Serializable
data class RankingSensorDTO(
    val address: InstallationAddressDTO,
    val color: String,
    val indexValue: Double?,
    val level: IndexLevelDTO,
    val installationId: Int
)
