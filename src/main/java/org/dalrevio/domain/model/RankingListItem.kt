/*
 * A ranking list together with its last update timestamp.
 */
package org.dalrevio.domain.model

data class RankingListItem(
    val lastUpdate: Long,
    val list: List<RankingItem>
)
