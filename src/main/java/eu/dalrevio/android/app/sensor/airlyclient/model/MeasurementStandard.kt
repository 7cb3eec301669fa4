/*
 * Immutable record pairing a named standard and pollutant with an integer limit and a Double
 * percent.
 */
package eu.dalrevio.android.app.sensor.airlyclient.model

import androidx.annotation.Keep

@Keep
data class MeasurementStandard(
        val name: String,
        val pollutant: String,
        val limit: Int,
        val percent: Double
)
