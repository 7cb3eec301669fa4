/*
 * Latitude and longitude, embedded unprefixed as columns of each favourite row.
 */
package org.dalrevio.airlykmm.android.legacy.database

data class CoordinatesDb(
    val latitude: Double,
    val longitude: Double,
)
