/*
 * Serializable weather reading whose five fields are all nullable, so a JSON null in any of them
 * decodes without error.
 */
package org.dalrevio.airlykmm.infrastructure.model

import kotlinx.serialization.Serializable

@Serializable
data class WeatherResponse(
    val humidity: Double?,
    val internal: Boolean?,
    val pressure: Double?,
    val temperature: Double?,
    val windSpeed: Double?,
)
