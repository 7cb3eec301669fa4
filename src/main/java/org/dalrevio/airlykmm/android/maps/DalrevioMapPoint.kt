/*
 * Map marker with coordinates, an optional installation id and two flags; it converts to the
 * domain DalrevioPoint and is parcelable for Android bundles, so writeToParcel and Creator must
 * keep the same field order.
 */
package org.dalrevio.airlykmm.android.maps

import android.os.Parcel
import android.os.Parcelable
import org.dalrevio.domain.model.DalrevioPoint

data class DalrevioMapPoint(
    val latitude: Double,
    val longitude: Double,
    val installationId: Int? = null,
    val isDalrevio: Boolean = true,
    val isSensor: Boolean = false
) : Parcelable {

    /**
     * Only the first four fields go to the domain point, and isSensor is not carried over.
     */
    fun getPoint() = DalrevioPoint(latitude, longitude, installationId, isDalrevio)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(latitude)
        parcel.writeDouble(longitude)
        // Nullable installationId is written as a presence flag followed by the value
        if (installationId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(installationId)
        }
        // Booleans are stored as ints, 1 for true and 0 for false.
        parcel.writeInt(if (isDalrevio) 1 else 0)
        parcel.writeInt(if (isSensor) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<DalrevioMapPoint> {
        override fun createFromParcel(parcel: Parcel): DalrevioMapPoint {
            return DalrevioMapPoint(
                parcel.readDouble(),
                parcel.readDouble(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<DalrevioMapPoint?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * Android finds this static CREATOR field to rebuild instances from a parcel.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<DalrevioMapPoint> = Creator()
    }
}
