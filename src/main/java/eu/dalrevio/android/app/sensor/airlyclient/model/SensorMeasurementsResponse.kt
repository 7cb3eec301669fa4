/*
 * Groups the current AllMeasurements with history and forecast lists, and any of the three may be
 * null.
 */
package eu.dalrevio.android.app.sensor.airlyclient.model

import androidx.annotation.Keep

@Keep
data class SensorMeasurementsResponse(
        val current: AllMeasurements?,
        val history: List<AllMeasurements>?,
        val forecast: List<AllMeasurements>?
)
