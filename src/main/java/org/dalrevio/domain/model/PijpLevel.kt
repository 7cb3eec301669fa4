/*
 * Defines six colored PIJP bands as min/max ranges on the shared index-level base, plus an UNKNOWN
 * fallback.
 */
package org.dalrevio.domain.model

sealed class PijpLevel constructor(
    min: Double,
    max: Double,
    hexColor: String,
    level: IndexLevel
) : DalrevioIndexLevel(min, max, hexColor, level) {

    /**
     * Adjacent bands share endpoints, so 1.0 is both LEVEL_1's max and LEVEL_2's min.
     */
    object LEVEL_1 : PijpLevel(0.0, 1.0, "#2D8013", IndexLevel.VERY_GOOD)
    object LEVEL_2 : PijpLevel(1.0, 3.0, "#5DD62E", IndexLevel.GOOD)
    object LEVEL_3 : PijpLevel(3.0, 5.0, "#FFE100", IndexLevel.MODERATE)
    object LEVEL_4 : PijpLevel(5.0, 7.0, "#DE8500", IndexLevel.SATISFACTORY)
    object LEVEL_5 : PijpLevel(7.0, 10.0, "#EB3223", IndexLevel.BAD)
    object LEVEL_6 : PijpLevel(10.0, Double.MAX_VALUE, "#8C1A11", IndexLevel.VERY_BAD)
    /**
     * Double.MIN_VALUE is the smallest positive double, so this range starts just above zero.
     */
    object UNKNOWN : PijpLevel(Double.MIN_VALUE, Double.MAX_VALUE, "#999999", IndexLevel.UNKNOWN)

    companion object {
        /**
         * UNKNOWN is left out, and each access builds a new list.
         */
        val values: List<PijpLevel> get() = listOf(LEVEL_1, LEVEL_2, LEVEL_3, LEVEL_4, LEVEL_5, LEVEL_6)
    }
}
