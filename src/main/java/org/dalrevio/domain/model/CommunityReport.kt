/*
 * Holds an address's AQRate together with a count and a percentage share.
 */
package org.dalrevio.domain.model

data class CommunityReport(
    val address: String,
    val aqRate: AQRate,
    val quantity: Int,
    val percentageShare: Int
)
