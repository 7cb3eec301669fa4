/*
 * Weather readings in which every field may be null.
 */
package org.dalrevio.domain.model

data class WeatherItem(
    val humidity: Int?,
    val pressure: Int?,
    val temperature: TemperatureValue?,
    val windSpeed: Int?
)
