/*
 * Same readings as WeatherItem, plus a nullable internal flag.
 */
package org.dalrevio.data.model

data class WeatherResponse(
    val humidity: Double?,
    val internal: Boolean?,
    val pressure: Double?,
    val temperature: Double?,
    val windSpeed: Double?
)
