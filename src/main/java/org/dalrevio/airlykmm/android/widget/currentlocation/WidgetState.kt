/*
 * Immutable snapshot of widget content, location, display settings and status flags.
 */
package org.dalrevio.airlykmm.android.widget.currentlocation

import org.dalrevio.domain.model.AirQualityIndex
import org.dalrevio.domain.model.DalrevioLatLng
import org.dalrevio.domain.model.SmallWidgetItem
import org.dalrevio.domain.model.TemperatureUnit

/**
 * By default a state has no installation id and all three status flags false.
 */
data class WidgetState(
  val data: SmallWidgetItem,
  val location: DalrevioLatLng,
  val installationId: Int? = null,
  val indexType: AirQualityIndex,
  val temperatureUnit: TemperatureUnit,
  val measurementTime: String,
  val loading: Boolean = false,
  val error: Boolean = false,
  val missingPermission: Boolean = false
)
