/*
 * Pairs a point with its address, distance and optional index value.
 */
package org.dalrevio.domain.model

data class NearbyInstallation(
    val point: DalrevioPoint,
    val indexValue: IndexValue?,
    val address: String,
    val distance: Int
)
