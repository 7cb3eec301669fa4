/*
 * Serializable entry of color and date strings with a nullable index value.
 */
package org.dalrevio.airlykmm.infrastructure.model

import kotlinx.serialization.Serializable

@Serializable
data class ForecastDTO(
    val color: String,
    val date: String,
    val indexValue: Double?
)
