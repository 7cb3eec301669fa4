/*
 * Immutable name-and-value pair whose value is a non-null BigDecimal, so decimal digits stay
 * exact.
 */
package eu.dalrevio.android.app.sensor.airlyclient.model

import androidx.annotation.Keep
import java.math.BigDecimal

@Keep
data class MeasurementValue(
        val name: String,
        val value: BigDecimal
)
