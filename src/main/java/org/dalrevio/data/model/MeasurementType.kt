/*
 * Lists every measured quantity: particles, gases, weather readings and indexes.
 */
package org.dalrevio.data.model

enum class MeasurementType {
    PM1, PM25, PM10,
    O3, NO2, SO2, CO, H2S, NO,
    PRESSURE, HUMIDITY, TEMPERATURE, WIND,
    DALREVIO_CAQI, CAQI, PIJP, DALREVIO_US_AQI
}
