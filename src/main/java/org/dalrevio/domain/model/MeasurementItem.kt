/*
 * Groups one measurement type with its optional current reading, history and forecast.
 */
package org.dalrevio.domain.model

data class MeasurementItem(
    val name: MeasurementType,
    val current: SingleMeasurement?,
    val history: List<SingleMeasurement>?,
    val forecast: List<SingleMeasurement>?
)
