package org.dalrevio.airlykmm.utils

import org.dalrevio.domain.model.AirQualityIndex
import org.dalrevio.domain.model.DalrevioIndexLevel

/**
 * Both helpers return the level's jsonName enum name. They differ only in the forDecrease flag
 * passed to DalrevioIndexLevel.fromValue.
 */
object IndexLevelProvider {
    fun getDecreaseLevelName(indexType: AirQualityIndex, value: Double) = DalrevioIndexLevel.fromValue(
        value = value,
        useMin = true,
        indexType
    ).jsonName.name

    fun getIncreaseLevelName(indexType: AirQualityIndex, value: Double) = DalrevioIndexLevel.fromValue(
        value = value,
        useMin = false,
        indexType
    ).jsonName.name
}
