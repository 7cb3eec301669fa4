/*
 * One dated reading: indexValue and temperature are nullable, but color and level are not.
 */
package org.dalrevio.data.model

import java.util.Date

data class DashboardMeasurementItem(
    val date: Date,
    val indexValue: Double?,
    val color: String,
    val level: AirQualityIndexLevel,
    val temperature: Double?
)
