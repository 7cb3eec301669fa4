/*
 * Defines fixed raw-index bands as singleton subclasses of DalrevioIndexLevel, each with a display
 * color and an IndexLevel. Neighbouring bands share their edge value, so 25.0 is both LEVEL_1's
 * max and LEVEL_2's min.
 */
package org.dalrevio.domain.model

sealed class CaqiLevel(
    minRawIndex: Double,
    maxRawIndex: Double,
    colorCode: String,
    level: IndexLevel
) : DalrevioIndexLevel(minRawIndex, maxRawIndex, colorCode, level) {

    object LEVEL_1 : CaqiLevel(
        minRawIndex = .0,
        maxRawIndex = 25.0,
        colorCode = "#6bc926",
        level = IndexLevel.VERY_LOW
    )

    object LEVEL_2 : CaqiLevel(
        minRawIndex = 25.0,
        maxRawIndex = 50.0,
        colorCode = "#d1cf1e",
        level = IndexLevel.LOW
    )

    object LEVEL_3 : CaqiLevel(
        minRawIndex = 50.0,
        maxRawIndex = 75.0,
        colorCode = "#efbb0f",
        level = IndexLevel.MEDIUM
    )

    object LEVEL_4 : CaqiLevel(
        minRawIndex = 75.0,
        maxRawIndex = 87.5,
        colorCode = "#ef7120",
        level = IndexLevel.HIGH
    )

    object LEVEL_5 : CaqiLevel(
        minRawIndex = 87.5,
        maxRawIndex = 100.0,
        colorCode = "#ef2a36",
        level = IndexLevel.VERY_HIGH
    )

    object LEVEL_6 : CaqiLevel(
        minRawIndex = 100.0,
        maxRawIndex = 125.0,
        colorCode = "#b00057",
        level = IndexLevel.EXTREME
    )

    /**
     * An upper bound of Double.MAX_VALUE leaves this band open above 125.0.
     */
    object LEVEL_7 : CaqiLevel(
        minRawIndex = 125.0,
        maxRawIndex = Double.MAX_VALUE,
        colorCode = "#770078",
        level = IndexLevel.AIRMAGEDDON
    )

    /**
     * Double.MIN_VALUE is the smallest positive double, so this range starts just above zero and
     * leaves out zero and negatives.
     */
    object UNKNOWN : CaqiLevel(
        minRawIndex = Double.MIN_VALUE,
        maxRawIndex = Double.MAX_VALUE,
        colorCode = "#999999",
        level = IndexLevel.UNKNOWN
    )

    companion object {
        /**
         * Lists the seven rated bands in ascending order and leaves out UNKNOWN; the getter builds
         * a new list on each access.
         */
        val values
            get() = listOf(LEVEL_1, LEVEL_2, LEVEL_3, LEVEL_4, LEVEL_5, LEVEL_6, LEVEL_7)
    }
}
