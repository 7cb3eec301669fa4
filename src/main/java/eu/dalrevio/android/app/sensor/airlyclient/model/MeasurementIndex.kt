/*
 * Immutable record of one named index reading, where name and level are non-null and every other
 * field may be null.
 */
package eu.dalrevio.android.app.sensor.airlyclient.model

import androidx.annotation.Keep
import java.math.BigDecimal

@Keep
data class MeasurementIndex(
        val name: String,
        val value: BigDecimal?,
        val level: String,
        val description: String?,
        val advice: String?,
        val color: String?
)
