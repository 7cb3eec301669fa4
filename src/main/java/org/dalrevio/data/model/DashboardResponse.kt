/*
 * Same shape as DashboardItem, except the nearest installation is a NearestDashboardInstallation.
 */
package org.dalrevio.data.model

data class DashboardResponse(
    val nearestInstallation: NearestDashboardInstallation,
    val nextNearestInstallations: List<DashboardInstallation>
)
