package org.dalrevio.data.model

/**
 * Immutable detail record whose only logic is the derived noDataAvailable flag.
 */
data class PartialDetailItem(
  val address: String?,
  val indexValue: Int?,
  val level: AirQualityIndexLevel?,
  val pollutants: List<Pollutant>,
  val hexColor: String,
  val installationId: Int?,
  val location: DalrevioLatLng?,
  val isDalrevio: Boolean,
  val isInterpolated: Boolean = false
) {
  /**
   * True only when the item is not interpolated and both indexValue and installationId are null,
   * so an interpolated item with neither still reports false.
   */
  val noDataAvailable: Boolean
    get() = !isInterpolated && indexValue == null && installationId == null
}
