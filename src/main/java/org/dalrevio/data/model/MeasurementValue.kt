/*
 * A single named reading with a required, non-null numeric value.
 */
package org.dalrevio.data.model

import androidx.annotation.Keep

@Keep
data class MeasurementValue(val name: String, val value: Double)
