/*
 * Enumerates four air-quality index types; declaration order fixes their ordinals.
 */
package org.dalrevio.data.model

enum class AirQualityIndexType {
    DALREVIO_CAQI,
    CAQI,
    PIJP,
    DALREVIO_US_AQI
}
