/*
 * Builds a Favourite from the ten column values and passes each one through unchanged.
 * selectAllOrderByIndexAsc() uses its invoke as the row mapper, so the parameter order must follow
 * the table's column positions.
 */
package app.favourite

import db.Favourite

internal object OrderAscFactory : (Double, Double, Int?, Boolean, String?, Int?, Double?,
    String, String, Int) -> Favourite {
  override fun invoke(
    latitude: Double,
    longitude: Double,
    installation_id: Int?,
    dalrevio: Boolean,
    address: String?,
    temperature: Int?,
    air_quality_index: Double?,
    color_hex: String,
    air_quality_level: String,
    last_notification: Int,
  ): Favourite = Favourite(latitude,
      longitude,
      installation_id,
      dalrevio,
      address,
      temperature,
      air_quality_index,
      color_hex,
      air_quality_level,
      last_notification)
}
