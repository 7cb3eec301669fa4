/*
 * Immutable serializable record grouping an index reading with its forecasts, sponsor, location,
 * address, distance and temperature.
 */
package org.dalrevio.airlykmm.infrastructure.model

import kotlinx.serialization.Serializable

/**
 * Only normPercentage may be absent from input; every other field lacks a default, so decoding
 * fails if it is missing.
 */
@Serializable
data class NearestDashboardInstallationResponse(
  val indexValue: Double?,
  val color: String,
  val level: IndexLevelDTO,
  val normPercentage: Double? = null,
  val forecasts: List<DashboardForecastDTO>,
  val sponsor: SponsorDTO,
  val location: LocationDTO,
  val address: InstallationAddressDTO,
  val distance: Int,
  val dalrevio: Boolean,
  val temperature: Double?
)
