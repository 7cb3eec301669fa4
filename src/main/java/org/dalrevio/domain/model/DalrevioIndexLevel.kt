/*
 * Maps JSON level names and numeric readings to per-index level bands. Each companion function
 * switches on the AirQualityIndex and searches that index's values list front to back with find.
 * On a miss it falls back to that index's own UNKNOWN object. The base class holds the shared
 * bounds, color and IndexLevel, and subclasses such as DalrevioAqiLevel supply the concrete bands.
 */
package org.dalrevio.domain.model

import org.dalrevio.domain.model.AirQualityIndex.DALREVIO_AQI
import org.dalrevio.domain.model.AirQualityIndex.DALREVIO_CAQI
import org.dalrevio.domain.model.AirQualityIndex.DALREVIO_DAQI
import org.dalrevio.domain.model.AirQualityIndex.DALREVIO_PIJP
import org.dalrevio.domain.model.AirQualityIndex.DALREVIO_US_AQI

/**
 * Only subclasses can create levels, through the protected constructor. jsonName holds an
 * IndexLevel rather than a string, and lookups match on its enum name.
 */
sealed class DalrevioIndexLevel protected constructor(
    val levelMin: Double,
    val levelMax: Double,
    val color: String,
    val jsonName: IndexLevel,
) {
    /**
     * None of the companion functions return this object, because each branch falls back to its
     * own index's UNKNOWN instead.
     */
    object UNKNOWN : DalrevioIndexLevel(Double.MIN_VALUE, Double.MAX_VALUE, "#999999", IndexLevel.UNKNOWN)

    companion object {
        /**
         * Compares the IndexLevel name case-sensitively and takes the first hit: for DALREVIO_AQI,
         * "LOW" gives LEVEL_2, never LEVEL_3. A name with no match gives that index's UNKNOWN.
         */
        fun fromJsonName(jsonName: String, index: AirQualityIndex): DalrevioIndexLevel {
            // The five branches repeat the same search against different level families, so a
            // change to the matching rule has to be made in all of them.
            return when (index) {
                DALREVIO_AQI ->
                    DalrevioAqiLevel.values.find {
                        // Several bands can share one IndexLevel, so list order decides which band
                        // comes back.
                        it.jsonName.name == jsonName
                    } ?: DalrevioAqiLevel.UNKNOWN
                DALREVIO_CAQI ->
                    CaqiLevel.values.find {
                        it.jsonName.name == jsonName
                    } ?: CaqiLevel.UNKNOWN
                DALREVIO_US_AQI ->
                    UsAqiLevel.values.find {
                        it.jsonName.name == jsonName
                    } ?: UsAqiLevel.UNKNOWN
                DALREVIO_DAQI ->
                    DaqiLevel.values.find {
                        it.jsonName.name == jsonName
                    } ?: DaqiLevel.UNKNOWN
                DALREVIO_PIJP ->
                    PijpLevel.values.find {
                        it.jsonName.name == jsonName
                    } ?: PijpLevel.UNKNOWN
            }
        }
        /**
         * Exact equality on one bound, with no range test: for DALREVIO_AQI with useMin, 75.0 gives
         * LEVEL_3 but 80.0 gives UNKNOWN.
         */
        fun fromValue(value: Double, useMin: Boolean, index: AirQualityIndex): DalrevioIndexLevel {
            // Comparing doubles with == needs a bound that equals the value exactly. For example,
            // 50.0 with useMin false gives LEVEL_1, whose levelMax is 50.0, while 50.0 with useMin
            // true gives LEVEL_2.
            return when (index) {
                DALREVIO_AQI ->
                    DalrevioAqiLevel.values.find {
                        if (useMin) {
                            it.levelMin == value
                        } else {
                            // With useMin false, Double.MAX_VALUE matches the top bound of
                            // LEVEL_10, since UNKNOWN is not in values.
                            it.levelMax == value
                        }
                    } ?: DalrevioAqiLevel.UNKNOWN
                DALREVIO_CAQI ->
                    CaqiLevel.values.find {
                        if (useMin) {
                            it.levelMin == value
                        } else {
                            it.levelMax == value
                        }
                    } ?: CaqiLevel.UNKNOWN
                DALREVIO_US_AQI ->
                    UsAqiLevel.values.find {
                        if (useMin) {
                            it.levelMin == value
                        } else {
                            it.levelMax == value
                        }
                    } ?: UsAqiLevel.UNKNOWN
                DALREVIO_DAQI ->
                    DaqiLevel.values.find {
                        if (useMin) {
                            it.levelMin == value
                        } else {
                            it.levelMax == value
                        }
                    } ?: DaqiLevel.UNKNOWN
                DALREVIO_PIJP ->
                    PijpLevel.values.find {
                        if (useMin) {
                            it.levelMin == value
                        } else {
                            it.levelMax == value
                        }
                    } ?: PijpLevel.UNKNOWN
            }
        }

        /**
         * Both bounds are inclusive, so a shared bound goes to the lower level: DALREVIO_AQI 50.0
         * gives LEVEL_1, 50.1 gives LEVEL_2. Null or NaN gives UNKNOWN.
         */
        fun fromValue(value: Double?, index: AirQualityIndex): DalrevioIndexLevel {
            return when (index) {
                // The inner value shadows the nullable parameter. When find misses, let yields
                // null, so the same elvis covers both a null input and a value outside every band.
                DALREVIO_AQI -> value?.let { value ->
                    DalrevioAqiLevel.values.find {
                        // A negative DALREVIO_AQI value matches nothing, since LEVEL_1 starts at 0.0.
                        value >= it.levelMin && value <= it.levelMax
                    }
                } ?: DalrevioAqiLevel.UNKNOWN
                // The other four index families use the same inclusive test against their own
                // values lists.
                DALREVIO_CAQI -> value?.let { value ->
                    CaqiLevel.values.find {
                        value >= it.levelMin && value <= it.levelMax
                    }
                } ?: CaqiLevel.UNKNOWN
                DALREVIO_US_AQI -> value?.let { value ->
                    UsAqiLevel.values.find {
                        value >= it.levelMin && value <= it.levelMax
                    }
                } ?: UsAqiLevel.UNKNOWN
                DALREVIO_DAQI -> value?.let { value ->
                    DaqiLevel.values.find {
                        value >= it.levelMin && value <= it.levelMax
                    }
                } ?: DaqiLevel.UNKNOWN
                DALREVIO_PIJP -> value?.let { value ->
                    PijpLevel.values.find {
                        value >= it.levelMin && value <= it.levelMax
                    }
                } ?: PijpLevel.UNKNOWN
            }
        }
    }
}
