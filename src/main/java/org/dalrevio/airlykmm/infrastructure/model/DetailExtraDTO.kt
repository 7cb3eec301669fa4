/*
 * Serializable payload pairing an optional sponsor with its list of forecasts.
 */
package org.dalrevio.airlykmm.infrastructure.model

import kotlinx.serialization.Serializable

@Serializable
data class DetailExtraDTO(
    val sponsor: SponsorDTO?,
    val forecasts: List<ForecastDTO>
)
