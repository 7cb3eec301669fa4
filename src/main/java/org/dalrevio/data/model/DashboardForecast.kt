/*
 * One forecast entry: date, level and colour, with nullable value and norm percentage.
 */
package org.dalrevio.data.model

import java.util.Date

data class DashboardForecast(
        val date: Date,
        val indexValue: Double?,
        val color: String,
        val level: AirQualityIndexLevel,
        val normPercentage: Double?
)
