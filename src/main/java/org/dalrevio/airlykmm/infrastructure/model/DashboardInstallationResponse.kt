/*
 * Describes one serializable installation with its address, distance and location; installationId
 * may be null.
 */
package org.dalrevio.airlykmm.infrastructure.model

import kotlinx.serialization.Serializable

@Serializable
data class DashboardInstallationResponse(
    val color: String,
    val address: InstallationAddressDTO,
    val distance: Double,
    val location: LocationDTO,
    val dalrevio: Boolean,
    val installationId: Int?
)
