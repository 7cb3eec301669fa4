package org.dalrevio.data.model

import android.os.Parcel
import android.os.Parcelable

data class DalrevioMapPoint(
        val location: DalrevioLatLng,
        val installationId: Int?,
        val isDalrevio: Boolean = true,
        val openMeasurementView: Boolean = false
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The location comes first and is read back through DalrevioLatLng.CREATOR, so both layouts
        // must stay aligned.
        location.writeToParcel(out, flags)
        // Presence flag (1) precedes the id; a lone 0 marks a missing id
        out.writeInt(installationId?.apply { out.writeInt(1) } ?: 0)
        out.writeInt(if (isDalrevio) 1 else 0)
        out.writeInt(if (openMeasurementView) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DalrevioMapPoint> = object : Parcelable.Creator<DalrevioMapPoint> {
            // Fields are read in the order writeToParcel wrote them. The id is read only after a
            // nonzero presence flag; a 0 flag gives a null id.
            override fun createFromParcel(parcel: Parcel): DalrevioMapPoint = DalrevioMapPoint(
                    DalrevioLatLng.CREATOR.createFromParcel(parcel),
                    parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() },
                    parcel.readInt() != 0,
                    parcel.readInt() != 0)
            override fun newArray(size: Int): Array<DalrevioMapPoint?> = arrayOfNulls(size)
        }
    }

}
