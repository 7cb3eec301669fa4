/*
 * Marker entry with a required location and color string, a nullable id and pollution, and two
 * Boolean flags.
 */
package eu.dalrevio.android.app.sensor.airlyclient.model

import androidx.annotation.Keep

@Keep
data class MarkerData(val id: String?, val dalrevio: Boolean, val location: Coordinates,
                      val pollution: Pollution?,
                      val color: String,
                      val hasData: Boolean)
