package org.dalrevio.airlykmm.infrastructure.repository

import kotlinx.coroutines.h0_2
import org.dalrevio.airlykmm.infrastructure.api.WeatherApi
import org.dalrevio.domain.contracts.UserPreferences
import org.dalrevio.domain.contracts.WeatherRepository
import org.dalrevio.domain.model.DalrevioPoint
import org.dalrevio.domain.model.TemperatureValue
import org.dalrevio.domain.model.WeatherItem
import z8.b_2

class WeatherRepositoryImpl(
    private val weatherApi: WeatherApi,
    private val userPreferences: UserPreferences
) : WeatherRepository {

    override suspend fun getData(point: DalrevioPoint): Result<WeatherItem?> {
        return kotlin.runCatching {
            val data = weatherApi.getData(point)

            // A missing field stays null and does not fail the whole result; only a thrown
            // exception produces a failure.
            val humidity = data.humidity?.let { h0_2.f(it) }
            // Scaled down by 100 before formatting, e.g. 101325.0 becomes 1013.25.
            val pressure = data.pressure?.div(100)?.let { h0_2.f(it) }
            val temperature = data.temperature?.let { h0_2.f(it) }
            val temperatureUnit = b_2.j0(userPreferences.temperatureUnit)
            val temperatureValue = TemperatureValue.build(temperature, temperatureUnit)
            val wind = data.windSpeed?.let { h0_2.f(it) }

            WeatherItem(humidity, pressure, temperatureValue, wind)
        }
    }
}
