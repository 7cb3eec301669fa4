/*
 * Pairs a ranking entry with its coordinates and measurement history.
 */
package org.dalrevio.domain.model

data class CityDetailItem(
    val info: RankingItem,
    val location: DalrevioLatLng,
    val history: List<SingleMeasurement>,
)
