/*
 * A favorited location with its latest index reading and two derived status flags.
 */
package org.dalrevio.data.model

data class FavoriteItem(

    val latitude: Double,
    val longitude: Double,
    val installationId: Int? = null,
    val address: String,
    val isDalrevio: Boolean,

    val indexValue: Double?,
    val indexColor: String,
    val indexLevel: AirQualityIndexLevel,
    val temperature: Double? = null,
    val visible: Boolean = true
) {
    /**
     * True only when indexValue and installationId are both null.
     */
    val noDataAvailable: Boolean
        get() = indexValue == null && installationId == null

    /**
     * True for a value without an id, and whenever installationId is set, both flags are false.
     */
    val isInterpolated: Boolean
        get() = installationId == null && indexValue != null
}
