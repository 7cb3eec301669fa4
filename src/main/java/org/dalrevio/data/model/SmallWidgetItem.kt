/*
 * Widget values with nullable index and temperature, and the address as a plain string.
 */
package org.dalrevio.data.model

data class SmallWidgetItem(
    val indexValue: Double?,
    val indexColor: String,
    val temperature: Double?,
    val address: String
)
