/*
 * Describes a serializable coordinate pair with an optional installation id, from which a
 * DalrevioLatLng or a copy rounded to six decimal places can be derived.
 */
package org.dalrevio.domain.model

import kotlinx.serialization.Serializable

@Serializable
data class DalrevioPoint(
    val latitude: Double,
    val longitude: Double,
    val installationId: Int?,
    val isDalrevio: Boolean = true,
) {
    /**
     * A point with no installation id counts as interpolated.
     */
    val interpolated: Boolean
        get() = installationId == null

    val location: DalrevioLatLng
        get() = DalrevioLatLng(latitude, longitude)

    fun round() = copy(latitude = latitude.roundTo6Places(), longitude = longitude.roundTo6Places())

    companion object {
        val DEFAULT = DalrevioPoint(0.0, 0.0, null, false)
    }
}

/**
 * For example, 52.12345678 becomes 52.123457; kotlin.math.round sends exact ties to the even
 * neighbour.
 */
private fun Double.roundTo6Places(): Double {
    val factor = 1_000_000.0
    return kotlin.math.round(this * factor) / factor
}
