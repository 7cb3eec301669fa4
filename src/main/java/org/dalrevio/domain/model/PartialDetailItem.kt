/*
 * Summarizes a location's index, pollutants, color and source flags.
 */
package org.dalrevio.domain.model

data class PartialDetailItem constructor(
    val address: String?,
    val indexValue: Int?,
    val level: DalrevioIndexLevel?,
    val pollutants: List<Pollutant>,
    val hexColor: String,
    val installationId: Int?,
    val location: DalrevioLatLng?,
    val isDalrevio: Boolean,
    val isInterpolated: Boolean = false
) {
    /**
     * Interpolated items always count as having data; others lack data only when index value and
     * installation id are both null.
     */
    val noDataAvailable get() = !isInterpolated && (indexValue == null && installationId == null)
}
