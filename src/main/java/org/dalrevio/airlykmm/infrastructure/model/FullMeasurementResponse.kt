/*
 * Serializable measurement reply in which current, history and forecast may each be absent.
 */
package org.dalrevio.airlykmm.infrastructure.model

import kotlinx.serialization.Serializable

@Serializable
data class FullMeasurementResponse(
    val current: MeasurementResponse?,
    val history: List<MeasurementResponse>?,
    val forecast: List<MeasurementResponse>?
)
