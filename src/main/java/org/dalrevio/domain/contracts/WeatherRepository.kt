package org.dalrevio.domain.contracts

import org.dalrevio.domain.model.DalrevioPoint
import org.dalrevio.domain.model.WeatherItem

/**
 * Declares fetching weather data for one point, wrapped in Result.
 */
interface WeatherRepository {
    suspend fun getData(point: DalrevioPoint): Result<WeatherItem>
}
