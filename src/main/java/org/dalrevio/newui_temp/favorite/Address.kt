/*
 * Parcelable address with two optional display lines and three required fields. It is written to
 * and read from a Parcel by hand in a fixed order.
 */
package org.dalrevio.newui_temp.favorite

import android.os.Parcel
import android.os.Parcelable

data class Address(
    val displayAddress1: String?,
    val displayAddress2: String?,
    val streetAddress: String,
    val city: String,
    val country: String
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Address> {
            // Fields are read back in exactly the order writeToParcel writes them. The three
            // required strings are forced non-null, so a parcel holding null in any of them throws
            // NullPointerException.
            override fun createFromParcel(parcel: Parcel) = Address(
                parcel.readString(),
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
            )

            override fun newArray(size: Int): Array<Address?> = arrayOfNulls(size)
        }

        /**
         * Every field is empty, so isBlank is true for this value.
         */
        val EMPTY = Address("", "", "", "", "")
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(displayAddress1)
        dest.writeString(displayAddress2)
        dest.writeString(streetAddress)
        dest.writeString(city)
        dest.writeString(country)
    }

    override fun describeContents() = 0

    /**
     * Example: an empty street with city "Springfield" and a non-blank country is not blank, but
     * an empty country makes any address blank. The value is computed once, on first access.
     */
    val isBlank by lazy { (streetAddress.isBlank() && city.isBlank()) || country.isBlank() }
}
