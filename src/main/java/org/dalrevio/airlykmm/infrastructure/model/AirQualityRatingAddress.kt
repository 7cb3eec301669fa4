/*
 * Serializable address with optional street and city.
 */
package org.dalrevio.airlykmm.infrastructure.model

import kotlinx.serialization.Serializable

@Serializable
data class AirQualityRatingAddress(
    val street: String?,
    val city: String?
) {
    
    /**
     * Rebuilt on each read as "city, street"; a null part prints as null.
     */
    val consolidated: String
        get() = "$city, $street"
}
