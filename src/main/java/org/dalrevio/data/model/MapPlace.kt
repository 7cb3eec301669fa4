/*
 * Names a map place at a position, with optional street, city and country.
 */
package org.dalrevio.data.model

data class MapPlace(
        val name: String,
        val street: String?,
        val city: String?,
        val country: String?,
        val location: DalrevioLatLng
)
