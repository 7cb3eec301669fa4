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

import b2.b_2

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

    /**
     * Index type and pollutant are read once per call with first(), so a preference change only
     * applies from the next fetch. Any exception from the preferences or the API becomes a failed
     * Result instead of propagating.
     */
    private suspend fun getBasicMeasurements(
        point: DalrevioPoint,
        includeForecast: Boolean
    ): Result<BasicMeasurements> =
        runCatching {
            val airQualityIndex = userPreferences.indexType.first()
            val pollutantLayer = userPreferences.indexPollutant.first()

            if (includeForecast) {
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
            pollutantLayer = pollutantLayer,
            airQualityIndex = airQualityIndex
        ).let {
            BasicMeasurements(
                currentIndex = IndexValue(
                    value = it.indexValue,
                    rawColor = it.indexColor,
                    level = it.indexLevel.toLevel(airQualityIndex)
                ),
                temperature = TemperatureValue.build(
                    value = it.temperature?.ceiling(),
                    unit = userPreferences.temperatureUnit.first()
                ),
                peopleInfo = it.address.accumulatedAddress,
                distanceInfo = it.distanceMeters,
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
            pollutantLayer = pollutantLayer,
            airQualityIndex = airQualityIndex
        ).let {
            BasicMeasurements(
                currentIndex = IndexValue(
                    value = it.indexValue,
                    rawColor = it.indexColor,
                    level = it.indexLevel.toLevel(airQualityIndex)
                ),
                nextMeasurements = if (it.forecasts.any { it.indexValue != null }) {
                    it.forecasts.map {
                        SingleMeasurement(
                            indexValue = IndexValue(
                                value = it.indexValue,
                                rawColor = it.indexColor,
                                level = it.indexLevel.toLevel(airQualityIndex)
                            ),
                            dateTime = b_2.u0(it.timestamp).k()
                        )
                    }
                } else
                    null,
                temperature = TemperatureValue.build(
                    value = it.temperature?.ceiling(),
                    unit = userPreferences.temperatureUnit.first()
                ),
                peopleInfo = it.address.accumulatedAddress,
                distanceInfo = it.distanceMeters,
                point = point
            )
        }
}
