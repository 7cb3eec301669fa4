/*
 * Builds a domain InstallationDetail from a measurement response and extra data for the chosen air
 * quality index. toInstallationDetail maps the current index, the optional sponsor, the forecasts
 * and the pollutants separately, then puts them together with the given point. The index type
 * decides both how levels are worked out and whether pollutant values round up or down. Timestamps
 * from the response and forecasts pass through addHour.
 */
package org.dalrevio.airlykmm.infrastructure.mapper

import org.dalrevio.airlykmm.infrastructure.model.DetailExtraDTO
import org.dalrevio.airlykmm.infrastructure.model.InstallationMeasurementResponse
import org.dalrevio.airlykmm.infrastructure.model.toDomainType
import org.dalrevio.airlykmm.infrastructure.model.toLevel
import org.dalrevio.airlykmm.infrastructure.utils.addHour
import org.dalrevio.airlykmm.infrastructure.utils.ceiling
import org.dalrevio.airlykmm.infrastructure.utils.floor
import org.dalrevio.domain.model.AirQualityIndex
import org.dalrevio.domain.model.DalrevioIndexLevel
import org.dalrevio.domain.model.DalrevioPoint
import org.dalrevio.domain.model.IndexValue
import org.dalrevio.domain.model.InstallationDetail
import org.dalrevio.domain.model.Pollutant
import org.dalrevio.domain.model.SingleMeasurement
import org.dalrevio.domain.model.SponsorItem

internal class InstallationDetailsMapper {

    /**
     * Values round up for CAQI, US AQI and PIJP and down for DAQI and AQI. Because this when is
     * used as an expression, adding a new index type will not compile until it gets its own rule
     * here.
     */
    private fun roundPollutantValue(
        value: Double,
        indexType: AirQualityIndex,
    ) = when (indexType) {
        AirQualityIndex.DALREVIO_CAQI -> value.ceiling()
        AirQualityIndex.DALREVIO_US_AQI -> value.ceiling()
        AirQualityIndex.DALREVIO_DAQI -> value.floor()
        AirQualityIndex.DALREVIO_PIJP -> value.ceiling()
        AirQualityIndex.DALREVIO_AQI -> value.floor()
    }

    fun toInstallationDetail(
        dalrevioPoint: DalrevioPoint,
        measurement: InstallationMeasurementResponse,
        extra: DetailExtraDTO,
        indexType: AirQualityIndex,
    ): InstallationDetail {
        // The current level comes from the response's level through toLevel. Forecast levels below
        // are instead computed from raw values with fromValue.
        val currentIndexValue = IndexValue(
            rawIndex = measurement.indexValue,
            color = measurement.color,
            level = measurement.level.toLevel(indexType)
        )

        // Stays null when the extra data has no sponsor.
        val sponsorItem = extra.sponsor?.let { sponsorDTO ->
            SponsorItem(
                name = sponsorDTO.name,
                logo = sponsorDTO.logo,
                link = sponsorDTO.link
            )
        }

        val forecasts = extra.forecasts
        // Forecasts are dropped entirely only when none of them has an index value. If even one
        // has a value, every forecast is kept, and the entries without one pass a null rawIndex to
        // fromValue.
        val forecastsMeasurements = when {
            forecasts.any { it.indexValue != null }.not() -> emptyList()
            else -> extra.forecasts.map { forecastDTO ->
                SingleMeasurement(
                    indexValue = IndexValue(
                        rawIndex = forecastDTO.indexValue,
                        color = forecastDTO.color,
                        level = DalrevioIndexLevel.fromValue(forecastDTO.indexValue, indexType)
                    ),
                    timestamp = forecastDTO.date.addHour()
                )

            }
        }

        val pollutantsList = measurement.pollutants
            .map { pollutantDTO ->
                Pollutant(
                    name = pollutantDTO.name?.toDomainType(),
                    value = roundPollutantValue(pollutantDTO.value, indexType),
                    normPercentage = pollutantDTO.normPercentage?.let { it.toDouble().ceiling() }
                )
            }
            .sortedBy { it.name }

        // The point is used as given, while the address and timestamp come from the measurement
        // rather than from the extra data.
        return InstallationDetail(
            point = dalrevioPoint,
            indexValue = currentIndexValue,
            address = measurement.address.accumulatedAddress,
            pollutants = pollutantsList,
            timestamp = measurement.date.addHour(),
            sponsorItem = sponsorItem,
            forecast = forecastsMeasurements
        )
    }
}
