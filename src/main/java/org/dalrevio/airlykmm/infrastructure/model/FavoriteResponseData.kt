/*
 * Serializable reading for one favourite point, where the index value and temperature may be
 * absent but every other field is required.
 */
package org.dalrevio.airlykmm.infrastructure.model

import kotlinx.serialization.Serializable

@Serializable
data class FavoriteResponseData(
    val indexValue: Double?,
    val color: String,
    val level: IndexLevelDTO,
    val address: InstallationAddressDTO,
    val dalrevio: Boolean,
    val temperature: Double?
)
