/*
 * Defines the US AQI bands as singleton subclasses of DalrevioIndexLevel, each fixing a numeric
 * range, a display color and an IndexLevel. The bands are contiguous: each maxThreshold equals the
 * next band's minThreshold, so 50.5 both closes LEVEL_1 and opens LEVEL_2, and LEVEL_6 runs up to
 * Double.MAX_VALUE.
 */
package org.dalrevio.domain.model

/**
 * The private constructor limits the levels to the objects declared inside this class.
 */
sealed class UsAqiLevel private constructor(
    minThreshold: Double,
    maxThreshold: Double,
    color: String,
    level: IndexLevel
) : DalrevioIndexLevel(
    levelMin = minThreshold,
    levelMax = maxThreshold,
    color = color,
    jsonName = level
) {

    // Good
    object LEVEL_1 : UsAqiLevel(
        minThreshold = 0.0,
        maxThreshold = 50.5,
        color = "#8FDF53",
        level = IndexLevel.GOOD
    )

    // Moderate
    object LEVEL_2 : UsAqiLevel(
        minThreshold = 50.5,
        maxThreshold = 100.5,
        color = "#EFBB11",
        level = IndexLevel.MODERATE
    )

    // Unhealthy for sensitive groups
    object LEVEL_3 : UsAqiLevel(
        minThreshold = 100.5,
        maxThreshold = 150.5,
        color = "#EF721F",
        level = IndexLevel.UNHEALTHY_FOR_SENSITIVE_GROUPS
    )

    // Unhealthy
    object LEVEL_4 : UsAqiLevel(
        minThreshold = 150.5,
        maxThreshold = 200.5,
        color = "#E7222E",
        level = IndexLevel.UNHEALTHY
    )

    // Very unhealthy
    object LEVEL_5 : UsAqiLevel(
        minThreshold = 200.5,
        maxThreshold = 300.5,
        color = "#940194",
        level = IndexLevel.VERY_UNHEALTHY
    )

    // Hazardous
    object LEVEL_6 : UsAqiLevel(
        minThreshold = 300.5,
        maxThreshold = Double.MAX_VALUE,
        color = "#8E0147",
        level = IndexLevel.HAZARDOUS
    )

    /**
     * Fallback level, left out of values.
     */
    object UNKNOWN : UsAqiLevel(
        minThreshold = Double.MIN_VALUE,
        maxThreshold = Double.MAX_VALUE,
        color = "#999999",
        level = IndexLevel.UNKNOWN
    )

    companion object {

        /**
         * Lists the bands in ascending order without UNKNOWN; the getter builds a new list on
         * every access.
         */
        val values: List<UsAqiLevel> get() = listOf(LEVEL_1, LEVEL_2, LEVEL_3, LEVEL_4, LEVEL_5, LEVEL_6)
    }
}
