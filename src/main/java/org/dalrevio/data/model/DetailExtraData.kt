/*
 * Sponsor may be null, while forecasts is never null but may be empty.
 */
package org.dalrevio.data.model

data class DetailExtraData(
    val sponsor: Sponsor?,
    val forecasts: List<Forecast>
)
