/*
 * Describes one level within an index; either bound, minValue or maxValue, may be null.
 */
package eu.dalrevio.android.metadata.service

import androidx.annotation.Keep

@Keep
data class LevelData(
        val values: String,
        val level: String,
        val description: String,
        val color: String,
        val minValue: Float?,
        val maxValue: Float?
)
