/*
 * Holds one geographic point as double-precision latitude and longitude values.
 */
package eu.dalrevio.android.app.sensor.airlyclient.model

import androidx.annotation.Keep

@Keep
data class Coordinates(val latitude: Double, val longitude: Double)
