/*
 * Deserializes an installation address and derives a one-line form from it, taking each display
 * field when present and otherwise falling back to city or street.
 */
package org.dalrevio.airlykmm.infrastructure.model

import kotlinx.serialization.Serializable

@Serializable
data class InstallationAddressDTO(
    val country: String?,
    val state: String?,
    val city: String?,
    val street: String?,
    val number: String?,
    val displayAddress1: String?,
    val displayAddress2: String?
) {
    val accumulatedAddress: String
        get() = oneLineAddress()

    private fun oneLineAddress(): String = StringBuilder().apply {
        val firstDisplayAddress = displayAddress1 ?: city ?: ""
        val secondDisplayAddress = displayAddress2 ?: street ?: ""

        append(firstDisplayAddress)
        // The comma goes in only when both parts are non-empty: first "A" with second empty gives
        // "A", and first empty with second "B" gives "B".
        if (secondDisplayAddress.isNotEmpty()) {
            if (firstDisplayAddress.isNotEmpty()) append(", ")
            append(secondDisplayAddress)
        }
    }.toString()

}
