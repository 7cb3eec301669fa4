/*
 * Groups a nullable index value and temperature with color, level, address and dalrevio flag.
 */
package org.dalrevio.data.model

data class FavoriteResponseData(
    val indexValue: Double?,
    val color: String,
    val level: AirQualityIndexLevel,
    val address: InstallationAddress,
    val dalrevio: Boolean,
    val temperature: Double?
)
