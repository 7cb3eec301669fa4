/*
 * Turns a FullMeasurementResponse into domain MeasurementItem objects: one for each recognised
 * measurement type in the current readings, plus at most one for the first reported air-quality
 * index. convert drives the work. findAvailableTypes picks the types from the current values,
 * convertToBarChartList maps the history and forecast responses into time-aligned
 * SingleMeasurement lists, and the current reading is built inline. The index item takes the same
 * path through convertIndexToBarChartList. Temperature is switched to Fahrenheit when requested,
 * but the index level is always derived from the unconverted value.
 */
package org.dalrevio.airlykmm.infrastructure.mapper

import kotlinx.datetime.Clock

import org.dalrevio.airlykmm.infrastructure.model.FullMeasurementResponse
import org.dalrevio.airlykmm.infrastructure.model.MeasurementResponse
import org.dalrevio.airlykmm.infrastructure.model.MeasurementValue
import org.dalrevio.airlykmm.infrastructure.utils.ceiling
import org.dalrevio.airlykmm.infrastructure.utils.toTimestamp
import org.dalrevio.domain.DalrevioConstant
import org.dalrevio.domain.model.AirQualityIndex
import org.dalrevio.domain.model.DalrevioIndexLevel
import org.dalrevio.domain.model.IndexValue
import org.dalrevio.domain.model.MeasurementItem
import org.dalrevio.domain.model.MeasurementType
import org.dalrevio.domain.model.SingleMeasurement
import org.dalrevio.domain.model.TemperatureUnit

private const val FAHRENHEIT_MULTIPLIER = 1.8
private const val FAHRENHEIT_CONSTANT = 32
/**
 * Example: 20.0 degrees Celsius gives 20.0 * 1.8 + 32 = 68.0.
 */
private fun Double.toFahrenheit() = this * FAHRENHEIT_MULTIPLIER + FAHRENHEIT_CONSTANT

class MeasurementResponseMapper {

    private fun convertIndexToBarChartList(
        type: MeasurementType,
        list: List<MeasurementResponse>?,
        index: AirQualityIndex
    ): List<SingleMeasurement> {
        // A null list yields an empty list; otherwise each response yields exactly one entry, with
        // a null indexValue when the index is absent, so output positions stay aligned with the
        // input timestamps.
        return list?.map { response ->
            val element = response.indexes.firstOrNull { it.name == type.name }

            if (element != null) {
                val color = element.color ?: DalrevioConstant.Color.dalrevio
                SingleMeasurement(
                    indexValue = IndexValue(
                        rawIndex = element.value,
                        color = color,
                        level = DalrevioIndexLevel.fromValue(element.value, index)
                    ),
                    timestamp = response.tillDateTime.toTimestamp()
                )
            } else {
                SingleMeasurement(
                    indexValue = null,
                    timestamp = response.tillDateTime.toTimestamp()
                )
            }
        } ?: emptyList()
    }

    private fun convertToBarChartList(
        type: MeasurementType, list: List<MeasurementResponse>?,
        index: AirQualityIndex,
        unit: TemperatureUnit
    ): List<SingleMeasurement> {
        return list?.map { response ->
            val element = response.values.firstOrNull { it.name.uppercase() == type.name }

            if (element != null) {
                // Only temperature is converted; the level below still uses element.value, so it
                // is computed on the Celsius reading.
                val value = if (type == MeasurementType.TEMPERATURE && unit == TemperatureUnit.FAHRENHEIT)
                    element.value.toFahrenheit() else element.value

                SingleMeasurement(
                    indexValue = IndexValue(
                        rawIndex = value,
                        color = DalrevioConstant.Color.dalrevio,
                        normPercentage =
                            response.standards.find { it.pollutant == type.name }?.percent?.ceiling(),
                        level = DalrevioIndexLevel.fromValue(element.value, index),
                    ),
                    timestamp = response.tillDateTime.toTimestamp()
                )
            } else {
                SingleMeasurement(
                    indexValue = null,
                    timestamp = response.tillDateTime.toTimestamp()
                )
            }
        } ?: emptyList()
    }

    /**
     * Keeps the input order and drops names with no matching enum constant, since valueOf throws
     * for them; two names that differ only in case map to the same type, so a type can appear
     * twice.
     */
    private fun findAvailableTypes(list: List<MeasurementValue>): MutableList<MeasurementType> {
        val result = mutableListOf<MeasurementType>()

        list.forEach {
            try {
                val type = MeasurementType.valueOf(it.name.uppercase())
                result.add(type)
            } catch (exception: Exception) {
                // Unknown measurement type. No need to worry
            }

        }

        return result
    }

    fun convert(
        from: FullMeasurementResponse,
        indexType: AirQualityIndex,
        temperatureUnit: TemperatureUnit
    ): List<MeasurementItem> {
        val measurementItems = mutableListOf<MeasurementItem>()
        val measurements = from.current?.values

        // A missing current block, or one with no values, ends conversion here, so indexes,
        // history and forecast are never examined.
        if (measurements.isNullOrEmpty()) {
            return emptyList()
        }

        val availableTypes = findAvailableTypes(measurements)

        availableTypes.forEach { type ->
            val history = convertToBarChartList(type, from.history, indexType, temperatureUnit)
            val forecast = convertToBarChartList(type, from.forecast, indexType, temperatureUnit)

            // This match uppercases names first, as findAvailableTypes does.
            val currentValue = measurements.firstOrNull { it.name.uppercase() == type.name }

            val current = if (currentValue != null) {
                val value = if (type == MeasurementType.TEMPERATURE && temperatureUnit == TemperatureUnit.FAHRENHEIT)
                    currentValue.value.toFahrenheit() else currentValue.value

                SingleMeasurement(
                    indexValue = IndexValue(
                        rawIndex = value,
                        color = DalrevioConstant.Color.dalrevio,
                        normPercentage =
                            from.current?.standards?.find { it.pollutant == type.name }?.percent?.ceiling(),
                        level = DalrevioIndexLevel.fromValue(currentValue.value, indexType),
                    ),
                    timestamp = Clock.System.now().toEpochMilliseconds()
                )
            } else null

            measurementItems.add(
                MeasurementItem(
                    name = type,
                    current = current,
                    history = history,
                    forecast = forecast,
                )
            )
        }

        // Only the first index in the current block is considered. An empty index list makes
        // first() throw and an unknown name makes valueOf throw; both end as null, so no index
        // item is added.
        val availableIndexes: MeasurementType? = try {
            // current cannot be null here, because the early return above is passed only when
            // current?.values is non-empty.
            MeasurementType.valueOf(from.current!!.indexes.first().name)
        } catch (exception: Exception) {
            null
        }

        if (availableIndexes != null) {
            val type = availableIndexes
            val history = convertIndexToBarChartList(type, from.history, indexType)
            val forecast = convertIndexToBarChartList(type, from.forecast, indexType)

            val currentValue = from.current!!.indexes.firstOrNull { it.name == type.name }

            val current = if (currentValue != null) {
                // Unlike measured values, an index keeps the colour sent in the response and falls
                // back to the default only when it is null.
                SingleMeasurement(
                    indexValue = IndexValue(
                        rawIndex = currentValue.value,
                        color = currentValue.color ?: DalrevioConstant.Color.dalrevio,
                        normPercentage =
                            from.current?.standards?.find { it.pollutant == type.name }?.percent?.ceiling(),
                        level = DalrevioIndexLevel.fromValue(currentValue.value, indexType),
                    ),
                    timestamp = Clock.System.now().toEpochMilliseconds()
                )
            } else null

            measurementItems.add(
                MeasurementItem(
                    name = type,
                    current = current,
                    history = history,
                    forecast = forecast,
                )
            )
        }

        return measurementItems
    }
}
