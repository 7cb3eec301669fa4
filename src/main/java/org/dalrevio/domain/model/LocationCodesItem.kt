/*
 * Pairs an optional city id with an optional country code.
 */
package org.dalrevio.domain.model

data class LocationCodesItem(
    val cityId: String?,
    val countryCode: String?
)
