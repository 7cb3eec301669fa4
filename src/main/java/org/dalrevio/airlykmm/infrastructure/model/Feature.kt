/*
 * Serializable record pairing a Properties value and a Geometry with a type string.
 */
package org.dalrevio.airlykmm.infrastructure.model

import kotlinx.serialization.Serializable
import org.dalrevio.data.model.Properties

@Serializable
data class Feature(
    val properties: Properties,
    val geometry: Geometry,
    val type: String
)
