/*
 * Holds one installation's dashboard data, where only installationId is nullable.
 */
package org.dalrevio.data.model

data class DashboardInstallationItem(
    val measurements: List<DashboardMeasurementItem>,
    val sponsor: Sponsor,
    val location: DalrevioLatLng,
    val address: String,
    val distance: Int,
    val dalrevio: Boolean,
    val installationId: Int?
)
