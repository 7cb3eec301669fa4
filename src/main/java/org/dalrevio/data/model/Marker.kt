/*
 * Carries a marker's position, level, color, data flags and nullable numeric value.
 */
package org.dalrevio.data.model

data class Marker(
    val id: Int,
    val dalrevio: Boolean,
    val location: DalrevioLatLng,
    val level: String,
    val color: String,
    val hasData: Boolean,
    val value: Int?
)
