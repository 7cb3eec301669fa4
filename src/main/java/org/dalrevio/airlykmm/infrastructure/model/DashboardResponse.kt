/*
 * Pairs the nearest installation with a list of further installations, decoded together as one
 * serializable response.
 */
package org.dalrevio.airlykmm.infrastructure.model

import kotlinx.serialization.Serializable

@Serializable
data class DashboardResponse(
    val nearestInstallation: NearestDashboardInstallationResponse,
    val nextNearestInstallations: List<DashboardInstallationResponse>
)
