/*
 * Bundles one point's index value, optional temperature and forecast, address and distance.
 */
package org.dalrevio.domain.model

data class BasicMeasurements(
    val indexValue: IndexValue,
    val temperature: TemperatureValue? = null,
    val forecast: List<SingleMeasurement>? = null,
    val address: String,
    val distance: Int?,
    val point: DalrevioPoint
) {
    /**
     * True only when the raw index and the installation id are both null.
     */
    val noDataAvailable: Boolean
        get() = indexValue.rawIndex == null && point.installationId == null
}
