/*
 * Serializable forecast entry where only indexValue accepts null; indexColor, indexLevel and
 * timestamp must decode as non-null values.
 */
package org.dalrevio.airlykmm.infrastructure.model

import kotlinx.serialization.Serializable

@Serializable
data class WidgetForecastDTO(
    val indexValue: Double?,
    val indexColor: String,
    val indexLevel: IndexLevelDTO,
    val timestamp: String
)
