/*
 * Helpers that turn index values into zero-based offsets, pixel scales and level-line positions.
 */
package org.dalrevio.airlykmm.android.commonui.chart

import org.dalrevio.domain.model.SingleMeasurement

object ChartUtils {

    /**
     * Gives pixels per unit of spread between the smallest and largest non-null values, with the
     * spread kept at least 1; e.g. space 300 over values 10..40 gives 10. Empty or all-null input
     * gives space itself.
     */
    fun calculateScale(space: Float, list: List<Int?>): Float {
        val max = list.filterNotNull().maxOrNull() ?: 0
        val min = list.filterNotNull().minOrNull() ?: 0
        val range = max - min
        val diff = if (range < 1) 1 else range
        return space / diff
    }

    /**
     * Returns grid levels from 0 up to the spread, sparser as the spread grows; a spread of 35
     * gives 0, 10, 20, 30 and a spread of 7 gives 0, 2, 4, 6.
     */
    fun getLineChartLevels(positiveValues: List<Int?>): List<Int> {
        val max = positiveValues.filterNotNull().maxOrNull() ?: 0
        val min = positiveValues.filterNotNull().minOrNull() ?: 0
        val range = max - min
        val diff = if (range < 1) 1 else range
        return when {
            (diff < 5) -> 0..diff
            (diff < 10) -> 0..diff step 2
            (diff < 20) -> 0..diff step 3
            (diff < 50) -> 0..diff step 10
            (diff < 100) -> 0..diff step 20
            (diff < 200) -> 0..diff step 40
            (diff < 400) -> 0..diff step 80
            else -> 0..diff step 100
        }.toList()
    }

    /**
     * Subtracts the lowest non-null index from each index and keeps nulls in place: [30, null, 45]
     * becomes [0, null, 15].
     */
    fun getPositiveNumbers(list: List<SingleMeasurement>): List<Int?> {
        val indexes = list.map { it.indexValue?.getIndex() }
        return indexes.map { index ->
            val indexValues = list.mapNotNull { it.indexValue }
            val min = indexValues.mapNotNull { it.getIndex() }.minOrNull() ?: 0
            index?.let { it - min }
        }
    }

    /**
     * The largest value lands at 80% of height. With no values, or only zeros, the scale is 1.
     */
    fun calculateScale(height: Int, values: List<Double>): Double {
        val maxY = values.maxOrNull()
        return maxY?.takeIf { it != 0.0 }?.let { (height * 0.8) / it } ?: 1.0
    }
}
