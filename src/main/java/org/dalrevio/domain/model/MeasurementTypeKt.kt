/*
 * Sorts measurement types into gas, index, particle and weather groups, maps them to dialog terms
 * and converts them to air-quality indices. Each group test builds a new list and checks
 * membership. A type can fall in none of the groups, as CAQI, PIJP and DAQI do.
 */
package org.dalrevio.domain.model

/**
 * O3, NO2, SO2, CO, H2S and NO count as gases; particle sizes do not.
 */
fun MeasurementType.isGas() =
    listOf(MeasurementType.O3, MeasurementType.NO2, MeasurementType.SO2, MeasurementType.CO, MeasurementType.H2S, MeasurementType.NO).contains(this)

/**
 * Only DALREVIO_-prefixed index types count here; CAQI, PIJP and DAQI do not.
 */
fun MeasurementType.isIndex() =
    listOf(MeasurementType.DALREVIO_CAQI, MeasurementType.DALREVIO_DAQI, MeasurementType.DALREVIO_PIJP, MeasurementType.DALREVIO_US_AQI, MeasurementType.DALREVIO_AQI).contains(this)

fun MeasurementType.isParticle() =
    listOf(MeasurementType.PM1, MeasurementType.PM25, MeasurementType.PM10).contains(this)

fun MeasurementType.isWeatherInfo() =
    listOf(MeasurementType.PRESSURE, MeasurementType.HUMIDITY, MeasurementType.TEMPERATURE, MeasurementType.WIND).contains(this)

/**
 * Types not listed, including weather types and DALREVIO_AQI, map to null.
 */
fun MeasurementType.mapToDialogTerm() =
    when (this) {
        // Each pollutant gets its own term, while the four index types below share one term.
        MeasurementType.PM1 -> DialogTerm.AIRLYPEDIA_PM1
        MeasurementType.PM25 -> DialogTerm.AIRLYPEDIA_PM25
        MeasurementType.PM10 -> DialogTerm.AIRLYPEDIA_PM10
        MeasurementType.O3 -> DialogTerm.AIRLYPEDIA_O3
        MeasurementType.NO2 -> DialogTerm.AIRLYPEDIA_NO2
        MeasurementType.NO -> DialogTerm.AIRLYPEDIA_NO
        MeasurementType.SO2 -> DialogTerm.AIRLYPEDIA_SO2
        MeasurementType.CO -> DialogTerm.AIRLYPEDIA_CO
        MeasurementType.H2S -> DialogTerm.AIRLYPEDIA_H2S
        MeasurementType.DALREVIO_CAQI,
        MeasurementType.DALREVIO_US_AQI,
        MeasurementType.DALREVIO_PIJP,
        MeasurementType.DALREVIO_DAQI -> DialogTerm.AIRLYPEDIA_INDEX
        else -> null
    }

/**
 * Matches an AirQualityIndex constant by enum name; valueOf throws when none matches, and the
 * catch returns null instead.
 */
fun MeasurementType.toAirQualityIndex() =
    try { AirQualityIndex.valueOf(this.name) } catch (e: Exception) { null }
