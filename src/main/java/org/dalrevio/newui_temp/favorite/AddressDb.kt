/*
 * Plain data holder with the same five fields as Address but without Parcelable support.
 */
package org.dalrevio.newui_temp.favorite

data class AddressDb(
    val displayAddress1: String?,
    val displayAddress2: String?,
    val streetAddress: String,
    val city: String,
    val country: String
)
