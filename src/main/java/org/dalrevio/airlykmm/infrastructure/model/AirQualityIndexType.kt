/*
 * Serializable index types that mirror the domain AirQualityIndex, converted by matching constant
 * names.
 */
package org.dalrevio.airlykmm.infrastructure.model

import kotlinx.serialization.Serializable

import org.dalrevio.domain.model.AirQualityIndex

@Serializable
enum class AirQualityIndexType {
    DALREVIO_AQI,
    DALREVIO_CAQI,
    DALREVIO_US_AQI,
    DALREVIO_DAQI,
    DALREVIO_PIJP
}

/**
 * valueOf throws IllegalArgumentException for any domain constant that has no identically named
 * entry here.
 */
internal fun AirQualityIndex.toInternalType() = AirQualityIndexType.valueOf(this.name)
