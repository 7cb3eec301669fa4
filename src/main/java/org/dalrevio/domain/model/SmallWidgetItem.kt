/*
 * Widget data in which the index value and temperature may be null.
 */
package org.dalrevio.domain.model

data class SmallWidgetItem(
    val indexValue: Double?,
    val indexColor: String,
    val temperature: Double?,
    val address: String
)
