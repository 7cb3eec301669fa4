/*
 * Named place at a location; street, city and country may be null.
 */
package org.dalrevio.domain.model

data class MapPlace(
    val name: String,
    val street: String?,
    val city: String?,
    val country: String?,
    val location: DalrevioLatLng
)
