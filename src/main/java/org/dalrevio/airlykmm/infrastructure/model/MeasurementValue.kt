/*
 * Serializable pairing of a measurement name with its numeric value.
 */
package org.dalrevio.airlykmm.infrastructure.model

import kotlinx.serialization.Serializable

@Serializable
data class MeasurementValue(
    val name: String,
    val value: Double,
)
