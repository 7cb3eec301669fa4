/*
 * Pairs a raw index reading with its color, level and optional norm percentage. From the level's
 * type it derives both the whole-number index and the scale name. The level decides both results,
 * so a value built with the default level takes whatever branch that level's type matches.
 */
package org.dalrevio.domain.model

import kotlin.math.roundToInt

data class IndexValue(
    val rawIndex: Double?,
    val color: String,
    val level: DalrevioIndexLevel = DalrevioIndexLevel.UNKNOWN,
    val normPercentage: Int? = null
) {

    /**
     * DAQI and Dalrevio AQI round down, other known scales round up: 3.2 gives 3 for DAQI and 4 for
     * CAQI. A null rawIndex gives null.
     */
    fun getIndex(): Int? {
        // Any level type not listed goes through roundToInt, where halves round up: 3.5 gives 4
        // and 3.4 gives 3.
        return when (level) {
            is CaqiLevel -> rawIndex?.ceiling()
            is UsAqiLevel -> rawIndex?.ceiling()
            is DaqiLevel -> rawIndex?.floor()
            is PijpLevel -> rawIndex?.ceiling()
            is DalrevioAqiLevel -> rawIndex?.floor()
            else -> rawIndex?.roundToInt()
        }
    }

    fun getName(): String {
        // Any level type not listed is reported under the CAQI name, the same as CaqiLevel.
        return when (level) {
            is CaqiLevel -> AirQualityIndex.DALREVIO_CAQI.simpleName
            is UsAqiLevel -> AirQualityIndex.DALREVIO_US_AQI.simpleName
            is DaqiLevel -> AirQualityIndex.DALREVIO_DAQI.simpleName
            is PijpLevel -> AirQualityIndex.DALREVIO_PIJP.simpleName
            is DalrevioAqiLevel -> AirQualityIndex.DALREVIO_AQI.simpleName
            else -> AirQualityIndex.DALREVIO_CAQI.simpleName
        }
    }

}
