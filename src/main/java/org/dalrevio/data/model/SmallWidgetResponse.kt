/*
 * Same fields as SmallWidgetItem, except the address is a structured InstallationAddress.
 */
package org.dalrevio.data.model

data class SmallWidgetResponse(
    val indexValue: Double?,
    val indexColor: String,
    val temperature: Double?,
    val address: InstallationAddress
)
