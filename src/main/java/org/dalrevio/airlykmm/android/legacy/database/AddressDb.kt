/*
 * Address columns embedded in each favourite row under the address_ prefix.
 */
package org.dalrevio.airlykmm.android.legacy.database

data class AddressDb(
    val displayAddress1: String?,
    val displayAddress2: String?,
    val streetAddress: String,
    val city: String,
    val country: String
)
