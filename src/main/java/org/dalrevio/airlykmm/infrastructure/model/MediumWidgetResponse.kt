/*
 * Serializable widget payload in which the index color, level, address and forecasts must be
 * non-null, while the index value, distance and temperature may be null.
 */
package org.dalrevio.airlykmm.infrastructure.model

import kotlinx.serialization.Serializable

@Serializable
data class MediumWidgetResponse(
    val indexValue: Double?,
    val indexColor: String,
    val indexLevel: IndexLevelDTO,
    val distanceMeters: Int?,
    val temperature: Double?,
    val address: InstallationAddressDTO,
    val forecasts: List<WidgetForecastDTO>,
)
