/*
 * Holds an installation's postal fields and exposes them joined as one display line.
 */
package org.dalrevio.data.model

data class InstallationAddress(
        val country: String,
        val state: String?,
        val city: String,
        val street: String?,
        val number: String?,
        val displayAddress1: String?,
        val displayAddress2: String?
) {
    val accumulatedAddress: String
        get() = oneLineAddress()

    private fun oneLineAddress() = buildString {
        val first = displayAddress1 ?: city
        val second = displayAddress2 ?: street ?: ""

        append(first)
        // If both fallbacks are null, no comma is added, so city Paris yields just "Paris".
        if (second.isNotEmpty()) append(", ")
        append(second)
    }
}
