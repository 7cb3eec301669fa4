package org.dalrevio.data.model

/**
 * General installation data
 *
 * @param installationId Id of installation
 * @param color Color of the installation
 * @param address Address of installation
 */
data class DashboardInstallation(
        val color: String,
        val address: InstallationAddress,
        val distance: Double,
        val location: DalrevioLatLng,
        val dalrevio: Boolean,
        val installationId: Int?
)
