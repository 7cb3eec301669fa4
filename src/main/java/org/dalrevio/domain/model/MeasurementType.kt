/*
 * Lists the measurement kinds: particle sizes, gases, weather values and several air-quality index
 * variants.
 */
package org.dalrevio.domain.model

enum class MeasurementType {
    PM1,
    PM25,
    PM10,
    O3,
    NO2,
    SO2,
    CO,
    H2S,
    NO,
    PRESSURE,
    HUMIDITY,
    TEMPERATURE,
    WIND,
    DALREVIO_CAQI,
    CAQI,
    PIJP,
    DALREVIO_US_AQI,
    DALREVIO_PIJP,
    DALREVIO_DAQI,
    DAQI,
    DALREVIO_AQI
}
