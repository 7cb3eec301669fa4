/*
 * One chart bar; colour falls back to a fixed hex string.
 */
package org.dalrevio.data.model

import java.util.Date

data class BarChartData(
        val color: String = "#57A5FF",
        val value: Double?,
        val date: Date,
        val percent: Int? = null
)
