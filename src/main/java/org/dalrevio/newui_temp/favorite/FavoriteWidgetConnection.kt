package org.dalrevio.newui_temp.favorite

/**
 * Models a favorite linked to a widget as a sensor, a plain place or a failure holding its
 * throwable. Every subclass fixes isSensor in its constructor call, true only for Sensor, so
 * callers can branch on the flag alone.
 */
sealed class FavoriteWidgetConnection(open val favoriteId: String = "",
                                      open val widgetId: String = "",
                                      open val addressLine: String = "",
                                      open val isDalrevio: Boolean = false,
                                      val isSensor: Boolean = false) {
  /**
   * Sensor and Place override the open properties, so reads return their own fields; isSensor is
   * not open and keeps the value passed up.
   */
  data class Sensor(override val favoriteId: String,
                    override val widgetId: String,
                    override val addressLine: String,
                    override val isDalrevio: Boolean,
                    val sensorId: String,
                    val coordinates: CoordinatesDb) : FavoriteWidgetConnection(favoriteId,
    widgetId,
    addressLine,
    isDalrevio,
    true)

  /**
   * A place always reports isDalrevio as false and holds its coordinates as strings.
   */
  data class Place(override val favoriteId: String,
                   override val widgetId: String,
                   override val addressLine: String,
                   val latitude: String,
                   val longitude: String) : FavoriteWidgetConnection(
    favoriteId,
    widgetId,
    addressLine,
    false,
    false
  )

  /**
   * Failed carries empty strings and false, so reading shared fields yields blanks, not an error.
   */
  data class Failed(val throwable: Throwable) : FavoriteWidgetConnection("", "", "", false, false)
}
