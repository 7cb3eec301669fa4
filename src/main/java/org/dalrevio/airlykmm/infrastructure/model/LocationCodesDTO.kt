/*
 * Serializable pair of a city id and a country code, either of which may be null.
 */
package org.dalrevio.airlykmm.infrastructure.model

import kotlinx.serialization.Serializable

@Serializable
data class LocationCodesDTO(
    val cityId: String?,
    val countryCode: String?
)
