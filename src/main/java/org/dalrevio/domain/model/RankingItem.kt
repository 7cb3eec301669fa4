/*
 * One ranked city entry: its place, movement, location and colored index value.
 */
package org.dalrevio.domain.model

data class RankingItem(
    val place: Int,
    val position: RankingPosition,
    val countryCode: String,
    val address: String,
    val indexValue: Int,
    val indexColor: String,
    val cityId: String
)
