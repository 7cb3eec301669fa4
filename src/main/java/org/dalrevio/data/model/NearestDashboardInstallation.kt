/*
 * Immutable data class bundling an installation's index, level, forecasts, sponsor, position,
 * address and distance; index, norm percentage and temperature may be null.
 */
package org.dalrevio.data.model

data class NearestDashboardInstallation(
  val indexValue: Double?,
  val color: String,
  val level: AirQualityIndexLevel,
  val normPercentage: Double?,
  val forecasts: List<DashboardForecast>,
  val sponsor: Sponsor,
  val location: DalrevioLatLng,
  val address: InstallationAddress,
  val distance: Int,
  val dalrevio: Boolean,
  val temperature: Double?
)
