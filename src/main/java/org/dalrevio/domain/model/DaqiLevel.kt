/*
 * Sealed DAQI levels, each a range with a display color and a shared IndexLevel category, built on
 * DalrevioIndexLevel. Ten bands step by one from 1.0, with the tenth open up to Double.MAX_VALUE.
 */
package org.dalrevio.domain.model

sealed class DaqiLevel(min: Double,
                       max: Double,
                       color: String,
                       level: IndexLevel) : DalrevioIndexLevel(min, max, color, level) {

    object LEVEL_1 : DaqiLevel(1.0, 2.0, "#5DD62E", IndexLevel.LOW)
    object LEVEL_2 : DaqiLevel(2.0, 3.0, "#4EAD25", IndexLevel.LOW)
    object LEVEL_3 : DaqiLevel(3.0, 4.0, "#2D8113", IndexLevel.LOW)

    /**
     * LEVEL_4 and LEVEL_5 share one color, so color alone can't tell those two bands apart.
     */
    object LEVEL_4 : DaqiLevel(4.0, 5.0, "#EDC700", IndexLevel.MODERATE)
    object LEVEL_5 : DaqiLevel(5.0, 6.0, "#EDC700", IndexLevel.MODERATE)
    object LEVEL_6 : DaqiLevel(6.0, 7.0, "#DE8500", IndexLevel.MODERATE)

    object LEVEL_7 : DaqiLevel(7.0, 8.0, "#ED6E69", IndexLevel.HIGH)
    object LEVEL_8 : DaqiLevel(8.0, 9.0, "#EB3223", IndexLevel.HIGH)
    object LEVEL_9 : DaqiLevel(9.0, 10.0, "#980B00", IndexLevel.HIGH)

    object LEVEL_10 : DaqiLevel(10.0, Double.MAX_VALUE, "#660066", IndexLevel.VERY_HIGH)

    /**
     * UNKNOWN is kept out of values, so code that walks the bands never returns it.
     */
    object UNKNOWN : DaqiLevel(Double.MIN_VALUE, Double.MAX_VALUE, "#999999", IndexLevel.UNKNOWN)

    companion object {

        /**
         * Builds a new list on each access, in rising band order, LEVEL_1 through LEVEL_10.
         */
        val values: List<DaqiLevel> get() {
            return listOf(LEVEL_1, LEVEL_2, LEVEL_3, LEVEL_4, LEVEL_5, LEVEL_6, LEVEL_7, LEVEL_8, LEVEL_9, LEVEL_10)
        }
    }
}
