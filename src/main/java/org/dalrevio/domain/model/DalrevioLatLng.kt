/*
 * Holds a latitude and longitude pair in degrees, compared by value.
 */
package org.dalrevio.domain.model

data class DalrevioLatLng(
    val latitude: Double,
    val longitude: Double,
)
