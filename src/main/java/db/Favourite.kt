/*
 * One row of the favourite table; properties are nullable exactly where the column lacks NOT NULL.
 */
package db

public data class Favourite(
  public val latitude: Double,
  public val longitude: Double,
  public val installation_id: Int?,
  public val dalrevio: Boolean,
  public val address: String?,
  public val temperature: Int?,
  public val air_quality_index: Double?,
  public val color_hex: String,
  public val air_quality_level: String,
  public val last_notification: Int,
)
