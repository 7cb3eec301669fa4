/*
 * Builds a one-line display string from an Address, choosing among three cases in order.
 */
package org.dalrevio.newui_temp.favorite

object AddressFormatter {
    /**
     * When both display lines are non-blank they win, joined with joinToString's default ", "
     * separator.
     */
    fun formatAddress(address: Address) = when {
        address.displayAddress1.isNullOrBlank().not()
                && address.displayAddress2.isNullOrBlank().not() -> {
            listOf(
                address.displayAddress1,
                address.displayAddress2
            ).joinToString()
        }
        // A street that already contains the city is shown alone, avoiding a repeated name. An
        // empty city is contained in every string, so a blank city also takes this branch.
        address.streetAddress.contains(address.city) -> {
            address.streetAddress
        }
        else -> {
            // Since a blank city took the previous branch, the filter can only drop a blank
            // street. City "Springfield" with street "Main St 1" gives "Springfield, Main St 1".
            listOf(
                address.city,
                address.streetAddress
            )
                .filter { address -> address.isNotBlank() }
                .joinToString()
        }
    }
}
