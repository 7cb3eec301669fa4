/*
 * Plain latitude and longitude pair held as doubles, with value equality from the data class.
 */
package org.dalrevio.newui_temp.favorite

data class CoordinatesDb(
    val latitude: Double,
    val longitude: Double
)
