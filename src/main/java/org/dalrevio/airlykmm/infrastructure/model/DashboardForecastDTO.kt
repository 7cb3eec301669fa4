/*
 * Carries one serializable forecast entry, where indexValue may be null and an absent
 * normPercentage decodes as null.
 */
package org.dalrevio.airlykmm.infrastructure.model

import kotlinx.serialization.Serializable

@Serializable
data class DashboardForecastDTO(
    val date: String,
    val indexValue: Double?,
    val color: String,
    val level: IndexLevelDTO,
    val normPercentage: Double? = null
)
