/*
 * Both fields are nullable, unlike DetailExtraData, whose forecast list is non-null.
 */
package org.dalrevio.data.model

data class DetailExtraItem(
    val sponsor: Sponsor?,
    val chartData: List<BarChartData>?
)
