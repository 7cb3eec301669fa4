/*
 * Combines Properties and Geometry with a type string into one record.
 */
package org.dalrevio.data.model

data class Feature(
    val properties: Properties,
    val geometry: Geometry,
    val type: String
)
