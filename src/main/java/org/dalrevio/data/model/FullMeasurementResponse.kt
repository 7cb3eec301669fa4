/*
 * Carries nullable current, history and forecast MeasurementResponse data; @Keep stops shrinkers
 * removing or renaming it.
 */
package org.dalrevio.data.model

import androidx.annotation.Keep

@Keep
data class FullMeasurementResponse(
    val current: MeasurementResponse?,
    val history: List<MeasurementResponse>?,
    val forecast: List<MeasurementResponse>?
)
