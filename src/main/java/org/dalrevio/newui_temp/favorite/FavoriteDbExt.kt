/*
 * Turns stored favorites into widget values: the address is formatted into one line, and a
 * favorite becomes a sensor or place connection for a given widget id.
 */
package org.dalrevio.newui_temp.favorite

val AddressDb.widgetRepresentation: String
  get() = toAddress().let { AddressFormatter.formatAddress(it) }

fun AddressDb.toAddress() = Address(
  displayAddress1,
  displayAddress2,
  streetAddress,
  city,
  country
)

/**
 * A blank sensor id counts as no sensor, so such rows fall back to Place; appWidgetId is used, not
 * the row's widgetId.
 */
fun FavoriteDb.toFavoriteWidgetConnection(appWidgetId: String) = if (sensor != null && !sensor.id.isBlank()) {
  FavoriteWidgetConnection.Sensor(
    favoriteId = id.toString(),
    widgetId = appWidgetId,
    addressLine = address.widgetRepresentation,
    isDalrevio = isDalrevio,
    sensorId = sensor.id,
    coordinates = coordinates
  )
} else {
  FavoriteWidgetConnection.Place(
    favoriteId = id.toString(),
    widgetId = appWidgetId,
    addressLine = address.widgetRepresentation,
    latitude = coordinates.latitude.toString(),
    longitude = coordinates.longitude.toString()
  )
}
