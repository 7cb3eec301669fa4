/*
 * Immutable record pairing a sensor's id with its vendor and name.
 */
package org.dalrevio.airlykmm.android.legacy.database

data class SensorDb(
    val id: String,
    val vendor: String,
    val name: String,
)
