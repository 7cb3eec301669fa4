/*
 * Fetches raw weather readings for a point, rounds each present value to an Int, and builds the
 * temperature with the user's preferred unit into a WeatherItem; missing readings stay null and
 * any exception becomes a failed Result.
 */
package org.dalrevio.airlykmm.infrastructure.repository

import kotlin.math.roundToInt
import kotlinx.coroutines.flow.first
import org.dalrevio.airlykmm.infrastructure.api.WeatherApi
import org.dalrevio.domain.contracts.UserPreferences
import org.dalrevio.domain.contracts.WeatherRepository
import org.dalrevio.domain.model.DalrevioPoint
import org.dalrevio.domain.model.TemperatureValue
import org.dalrevio.domain.model.WeatherItem

class WeatherRepositoryImpl(
    private val weatherApi: WeatherApi,
    private val userPreferences: UserPreferences
) : WeatherRepository {

    override suspend fun getData(point: DalrevioPoint): Result<WeatherItem> {
        return kotlin.runCatching {
            val data = weatherApi.getData(point)

            val humidity = data.humidity?.let { it.roundToInt() }
            // Pressure is scaled before rounding, e.g. 101325.0 / 100 = 1013.25, which becomes
            // 1013.
            val pressure = data.pressure?.div(100)?.let { it.roundToInt() }
            val temperature = data.temperature?.let { it.roundToInt() }
            // first() suspends until the preference flow emits, then uses only that current value.
            val temperatureUnit = userPreferences.temperatureUnit.first()
            val temperatureValue = TemperatureValue.build(temperature, temperatureUnit)
            val wind = data.windSpeed?.let { it.roundToInt() }

            WeatherItem(humidity, pressure, temperatureValue, wind)
        }
    }
}
