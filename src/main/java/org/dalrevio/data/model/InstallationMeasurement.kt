/*
 * Bundles an installation's nullable index value with its level, color, pollutants and optional
 * address.
 */
package org.dalrevio.data.model

data class InstallationMeasurement(
        val indexValue: Double?,
        val level: AirQualityIndexLevel,
        val address: InstallationAddress?,
        val pollutants: List<Pollutant>,
        val color: String
)
