/*
 * Loads air-quality measurements for a point through WidgetApi and maps each response into the
 * domain BasicMeasurements. Both public methods go through getBasicMeasurements. It reads the
 * index type and pollutant layer preferences, then calls either the small or the medium widget
 * endpoint. Everything runs inside runCatching, so a failure from the preferences, the network or
 * the parsing comes back as a failed Result instead of being thrown. The temperature unit
 * preference is read separately inside each mapper.
 */
package org.dalrevio.airlykmm.infrastructure.datasource

import kotlinx.coroutines.flow.first
import org.dalrevio.airlykmm.infrastructure.api.WidgetApi
import org.dalrevio.airlykmm.infrastructure.model.toLevel
import org.dalrevio.airlykmm.infrastructure.utils.ceiling
import org.dalrevio.domain.contracts.UserPreferences
import org.dalrevio.domain.model.AirQualityIndex
import org.dalrevio.domain.model.DalrevioPoint
import org.dalrevio.domain.model.BasicMeasurements
import org.dalrevio.domain.model.IndexValue
import org.dalrevio.domain.model.PollutantLayer
import org.dalrevio.domain.model.SingleMeasurement
import org.dalrevio.domain.model.TemperatureValue
import kotlinx.datetime.Instant

class BasicMeasurementDataSourceImpl(
    private val widgetApi: WidgetApi,
    private val userPreferences: UserPreferences
) : BasicMeasurementDataSource {

    override suspend fun fetch(point: DalrevioPoint): Result<BasicMeasurements> = getBasicMeasurements(
        point = point,
        includeForecast = false
    )

    override suspend fun fetchWithForecast(point: DalrevioPoint): Result<BasicMeasurements> =
        getBasicMeasurements(
            point = point,
            includeForecast = true
        )

    private suspend fun getBasicMeasurements(
        point: DalrevioPoint,
        includeForecast: Boolean
    ): Result<BasicMeasurements> =
        runCatching {
            // first() takes the current value of each preference flow once. The same index is then
            // used for the request and for mapping levels, so the two always agree.
            val airQualityIndex = userPreferences.indexType.first()
            val pollutantLayer = userPreferences.indexPollutant.first()

            if (includeForecast) {
                // Returning from the lambda here skips the plain request, so exactly one endpoint
                // is called per fetch.
                return@runCatching getBasicWithForecast(point, airQualityIndex, pollutantLayer)
            }

            getBasic(point, airQualityIndex, pollutantLayer)
        }

    private suspend fun getBasic(
        point: DalrevioPoint,
        airQualityIndex: AirQualityIndex,
        pollutantLayer: PollutantLayer
    ): BasicMeasurements =
        widgetApi.getSmall(
            point = point,
            layer = pollutantLayer,
            index = airQualityIndex
        ).let {
            // The level is derived with the same index sent in the request. The temperature is
            // passed through ceiling, then paired with the preferred unit. A null temperature
            // stays null.
            BasicMeasurements(
                indexValue = IndexValue(
                    rawIndex = it.indexValue,
                    color = it.indexColor,
                    level = it.indexLevel.toLevel(airQualityIndex)
                ),
                temperature = TemperatureValue.build(
                    temperature = it.temperature?.ceiling(),
                    temperatureUnit = userPreferences.temperatureUnit.first()
                ),
                address = it.address.accumulatedAddress,
                distance = it.distanceMeters,
                point = point
            )
        }

    private suspend fun getBasicWithForecast(
        point: DalrevioPoint,
        airQualityIndex: AirQualityIndex,
        pollutantLayer: PollutantLayer
    ): BasicMeasurements =
        widgetApi.getMedium(
            point = point,
            layer = pollutantLayer,
            index = airQualityIndex
        ).let {
            BasicMeasurements(
                indexValue = IndexValue(
                    rawIndex = it.indexValue,
                    color = it.indexColor,
                    level = it.indexLevel.toLevel(airQualityIndex)
                ),
                forecast = if (it.forecasts.any { it.indexValue != null }) {
                    it.forecasts.map {
                        SingleMeasurement(
                            indexValue = IndexValue(
                                rawIndex = it.indexValue,
                                color = it.indexColor,
                                level = it.indexLevel.toLevel(airQualityIndex)
                            ),
                            timestamp = Instant.parse(it.timestamp).toEpochMilliseconds()
                        )
                    }
                } else
                    null,
                temperature = TemperatureValue.build(
                    temperature = it.temperature?.ceiling(),
                    temperatureUnit = userPreferences.temperatureUnit.first()
                ),
                address = it.address.accumulatedAddress,
                distance = it.distanceMeters,
                point = point
            )
        }
}
