/*
 * Converts a decoded index level into the domain level of the air quality index the caller picks,
 * comparing constant names with each level's jsonName. The file-level JvmName sets the Java facade
 * class name to IndexLevelDTOKt.
 */
@file:JvmName("IndexLevelDTOKt")

package org.dalrevio.airlykmm.infrastructure.model

import org.dalrevio.domain.model.AirQualityIndex
import org.dalrevio.domain.model.DalrevioAqiLevel
import org.dalrevio.domain.model.DalrevioIndexLevel
import org.dalrevio.domain.model.CaqiLevel
import org.dalrevio.domain.model.DaqiLevel
import org.dalrevio.domain.model.PijpLevel
import org.dalrevio.domain.model.UsAqiLevel

// Matches the DTO by name against the levels of the given index; falls back to that index's UNKNOWN level.
fun IndexLevelDTO.toLevel(index: AirQualityIndex): DalrevioIndexLevel {
    // Used as an expression, this when must cover every AirQualityIndex case, so a new index needs
    // its own branch here.
    return when (index) {
        // firstOrNull keeps the first level, in values order, whose jsonName matches; a DTO name
        // that no CaqiLevel carries yields CaqiLevel.UNKNOWN instead of null.
        AirQualityIndex.DALREVIO_CAQI -> CaqiLevel.values.firstOrNull { this.name == it.jsonName.name } ?: CaqiLevel.UNKNOWN
        AirQualityIndex.DALREVIO_US_AQI -> UsAqiLevel.values.firstOrNull { this.name == it.jsonName.name } ?: UsAqiLevel.UNKNOWN
        AirQualityIndex.DALREVIO_DAQI -> DaqiLevel.values.firstOrNull { this.name == it.jsonName.name } ?: DaqiLevel.UNKNOWN
        AirQualityIndex.DALREVIO_PIJP -> PijpLevel.values.firstOrNull { this.name == it.jsonName.name } ?: PijpLevel.UNKNOWN
        AirQualityIndex.DALREVIO_AQI -> DalrevioAqiLevel.values.firstOrNull { this.name == it.jsonName.name } ?: DalrevioAqiLevel.UNKNOWN
    }
}
