/*
 * Holds one saved place with its coordinates, optional sensor, address and latest air-quality
 * readings, and writes and reads itself by hand as a Parcelable. A Parcel carries no field names,
 * so writeToParcel and createFromParcel must handle the fields in exactly the same order. Adding
 * or moving a field means changing both. Booleans are stored as the ints 1 or 0.
 */
package eu.dalrevio.android.main.favorites.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import java.math.BigDecimal
import java.util.Date
import domain.Sensor
import org.dalrevio.newui_temp.favorite.Address
import location.Coordinates

@Keep
data class Favorite(
    val id: String,
    val coordinates: Coordinates,
    val sensor: Sensor? = null,
    val isDalrevio: Boolean,
    val address: Address,
    val airQualityIndex: BigDecimal = BigDecimal.ZERO,
    val pollutionLevel: Int = 0,
    val stateKnown: Boolean,
    val measurementsTime: Date? = null,
    val favored: Boolean = true,
    val widgetId: String? = null,
    val description: String,
    val advice: String,
    val color: String?,
    val showLabel: Boolean = false
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        coordinates.writeToParcel(dest, flags)

        // This marker tells createFromParcel whether Sensor data follows, because a null sensor
        // writes nothing of its own.
        if (sensor == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            sensor.writeToParcel(dest, flags)
        }

        dest.writeInt(if (isDalrevio) 1 else 0)
        dest.writeParcelable(address, flags)
        // BigDecimal and Date use Java serialization, and a null measurementsTime comes back as
        // null.
        dest.writeSerializable(airQualityIndex)
        dest.writeInt(pollutionLevel)
        dest.writeInt(if (stateKnown) 1 else 0)
        dest.writeSerializable(measurementsTime)
        dest.writeInt(if (favored) 1 else 0)
        dest.writeString(widgetId)
        dest.writeString(description)
        dest.writeString(advice)
        dest.writeString(color)
        dest.writeInt(if (showLabel) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Favorite> = object : Parcelable.Creator<Favorite> {
            override fun createFromParcel(source: Parcel): Favorite = Favorite(
                id = source.readString()!!,
                coordinates = Coordinates.CREATOR.createFromParcel(source),
                sensor = if (source.readInt() == 0) null else Sensor.CREATOR.createFromParcel(source),
                isDalrevio = source.readInt() != 0,
                address = source.readParcelable<Address>(Favorite::class.java.classLoader)!!,
                airQualityIndex = source.readSerializable() as BigDecimal,
                pollutionLevel = source.readInt(),
                stateKnown = source.readInt() != 0,
                measurementsTime = source.readSerializable() as Date?,
                favored = source.readInt() != 0,
                widgetId = source.readString(),
                description = source.readString()!!,
                advice = source.readString()!!,
                color = source.readString(),
                showLabel = source.readInt() != 0
            )

            override fun newArray(size: Int): Array<Favorite?> = arrayOfNulls(size)
        }
    }
}
