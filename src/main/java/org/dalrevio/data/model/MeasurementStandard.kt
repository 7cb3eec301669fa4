/*
 * Pairs a pollutant and an integer limit with a name and percent.
 */
package org.dalrevio.data.model

import androidx.annotation.Keep

@Keep
data class MeasurementStandard(val name: String, val pollutant: String, val limit: Int, val percent: Double)
