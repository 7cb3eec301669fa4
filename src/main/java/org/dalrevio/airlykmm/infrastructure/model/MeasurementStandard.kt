/*
 * Holds one standard's name, pollutant, limit and percent as a kotlinx-serializable record.
 */
package org.dalrevio.airlykmm.infrastructure.model

import kotlinx.serialization.Serializable

@Serializable
data class MeasurementStandard(
    val name: String,
    val pollutant: String,
    val limit: Double,
    val percent: Double,
)
