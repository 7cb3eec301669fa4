/*
 * Holds a type string with its coordinates as a plain list of doubles.
 */
package org.dalrevio.data.model

data class Geometry(
    val coordinates: List<Double>,
    val type: String
)
