/*
 * Serializable wrapper whose single required field is a nested address object.
 */
package org.dalrevio.airlykmm.infrastructure.model

import kotlinx.serialization.Serializable

@Serializable
data class NominatimAddress(val address: AddressDTO)
