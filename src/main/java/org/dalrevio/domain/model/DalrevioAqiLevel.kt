/*
 * Defines the ten DALREVIO_AQI bands as singleton subclasses of DalrevioIndexLevel, each with
 * inclusive bounds, a hex color and an IndexLevel. DalrevioIndexLevel's lookups search the
 * companion's values list in order.
 */
package org.dalrevio.domain.model

sealed class DalrevioAqiLevel private constructor(
    levelMin: Double,
    levelMax: Double,
    color: String,
    level: IndexLevel,
) : DalrevioIndexLevel(levelMin, levelMax, color, level) {
    object LEVEL_1 : DalrevioAqiLevel(0.0, 50.0, "#4EAD25", IndexLevel.VERY_LOW)
    object LEVEL_2 : DalrevioAqiLevel(50.0, 75.0, "#C9E41E", IndexLevel.LOW)
    object LEVEL_3 : DalrevioAqiLevel(75.0, 100.0, "#E4E11C", IndexLevel.LOW)
    object LEVEL_4 : DalrevioAqiLevel(100.0, 150.0, "#FFC801", IndexLevel.MEDIUM)
    object LEVEL_5 : DalrevioAqiLevel(150.0, 200.0, "#F0BA0F", IndexLevel.MEDIUM)
    object LEVEL_6 : DalrevioAqiLevel(200.0, 300.0, "#FF761A", IndexLevel.HIGH)
    object LEVEL_7 : DalrevioAqiLevel(300.0, 400.0, "#FF6001", IndexLevel.HIGH)
    object LEVEL_8 : DalrevioAqiLevel(400.0, 600.0, "#AE0925", IndexLevel.EXTREME)
    object LEVEL_9 : DalrevioAqiLevel(600.0, 800.0, "#9F0154", IndexLevel.EXTREME)
    /**
     * With Double.MAX_VALUE as the top bound, any finite value from 800.0 up matches this band.
     */
    object LEVEL_10 : DalrevioAqiLevel(800.0, Double.MAX_VALUE, "#490049", IndexLevel.AIRMAGEDDON)
    /**
     * UNKNOWN is not in values, so lookups return it only as the fallback.
     */
    object UNKNOWN : DalrevioAqiLevel(Double.MIN_VALUE, Double.MAX_VALUE, "#999999", IndexLevel.UNKNOWN)

    companion object {
        /**
         * Because this is a getter, each read builds a fresh list. Its order decides which band
         * wins a shared bound.
         */
        val values: List<DalrevioAqiLevel>
            get() {
                return listOf(
                    LEVEL_1,
                    LEVEL_2,
                    LEVEL_3,
                    LEVEL_4,
                    LEVEL_5,
                    LEVEL_6,
                    LEVEL_7,
                    LEVEL_8,
                    LEVEL_9,
                    LEVEL_10,
                )
            }
    }
}
