/*
 * Latitude and longitude pair that can travel in an Android Parcel. writeToParcel writes latitude
 * and then longitude as two doubles, and CREATOR reads two doubles back in that order, so the two
 * must change together.
 */
package org.dalrevio.data.model

import android.os.Parcel
import android.os.Parcelable

data class DalrevioLatLng(val latitude: Double, val longitude: Double) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeDouble(latitude)
        out.writeDouble(longitude)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DalrevioLatLng> = object : Parcelable.Creator<DalrevioLatLng> {
            // Arguments run left to right, so the first double read becomes the latitude.
            override fun createFromParcel(parcel: Parcel): DalrevioLatLng =
                    DalrevioLatLng(parcel.readDouble(), parcel.readDouble())
            override fun newArray(size: Int): Array<DalrevioLatLng?> = arrayOfNulls(size)
        }
    }
}
