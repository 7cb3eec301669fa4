/*
 * Holds an address decoded with kotlinx.serialization, reading the number from the "house_number"
 * key, and renders it as a single line.
 */
package org.dalrevio.airlykmm.infrastructure.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AddressDTO(
    val city: String? = null,
    val road: String? = null,
    @SerialName("house_number") val number: String? = null,
    val country: String? = null,
) {
    fun getAccumulatedAddress(): String {
        return oneLineAddress()
    }

    private fun oneLineAddress(): String {
        // Only city and road go into the line; number and country are not used.
        val simpleAddressList = buildList {
            add(city)
            add(road)
        }

        val noNullsAddressList = simpleAddressList.filterNotNull()

        // Nulls are dropped first, so a city "A" with no road gives just "A".
        return noNullsAddressList.joinToString(", ")
    }
}
