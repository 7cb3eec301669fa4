/*
 * Groups current, history and forecast BarChartData for one MeasurementType; each may be null.
 */
package org.dalrevio.data.model

data class FullMeasurementItem(
    val name: MeasurementType,
    val current: BarChartData?,
    val history: List<BarChartData>?,
    val forecast: List<BarChartData>?
)
