/*
 * Pairs the nearest installation, as a DashboardInstallationItem, with the other nearby
 * installations.
 */
package org.dalrevio.data.model

data class DashboardItem(
    val nearestInstallation: DashboardInstallationItem,
    val nextNearestInstallations: List<DashboardInstallation>
)
