/*
 * Four weather readings, each nullable, so a missing value stays null.
 */
package org.dalrevio.data.model

data class WeatherItem(
    val humidity: Double?,
    val pressure: Double?,
    val temperature: Double?,
    val windSpeed: Double?
)
