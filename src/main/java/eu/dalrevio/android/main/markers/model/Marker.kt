/*
 * Map marker data; selected defaults to false, and every other field must be given.
 */
package eu.dalrevio.android.main.markers.model

import androidx.annotation.Keep
import geo.GeoPoint

@Keep
data class Marker(
  val id: String,
  val isDalrevio: Boolean,
  val pollutionLevel: Int,
  val location: GeoPoint,
  val selected: Boolean = false,
  val color: String,
  val hasData: Boolean
)
