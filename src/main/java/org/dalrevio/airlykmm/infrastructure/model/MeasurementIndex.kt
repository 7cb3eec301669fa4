/*
 * Serializable index entry that requires a name and level, while the numeric value and text fields
 * may be null.
 */
package org.dalrevio.airlykmm.infrastructure.model

import kotlinx.serialization.Serializable

@Serializable
data class MeasurementIndex(
    val name: String,
    val value: Double?,
    val level: String,
    val description: String?,
    val advice: String?,
    val color: String?
)
