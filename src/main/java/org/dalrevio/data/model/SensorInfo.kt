/*
 * Immutable value holding a sensor's id, vendor and name strings.
 */
package org.dalrevio.data.model

data class SensorInfo(
    val id: String,
    val vendor: String,
    val name: String
)
