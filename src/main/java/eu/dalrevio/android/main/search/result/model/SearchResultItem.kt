/*
 * Models the two kinds of search result, a named sensor and a selected location, which share the
 * address, coordinates, favorite flag, pollution level and colour. Both kinds carry hand-written
 * Parcelable code, in which writeToParcel emits fields in a fixed order and CREATOR reads them
 * back in exactly that order. Changing one side without the other shifts every later field.
 * Booleans travel as 1 or 0. Coordinates are written inline through their own writeToParcel and
 * read back through Coordinates.CREATOR, not through writeParcelable.
 */
package eu.dalrevio.android.main.search.result.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import geo.Coordinates
import org.dalrevio.newui_temp.favorite.Address

/**
 * Keep stops code shrinkers from removing or renaming the class; the platform finds the CREATOR
 * fields by reflection when unparcelling.
 */
@Keep
/**
 * Class representing item of search result.
 */
sealed class SearchResultItem(
    open val id: String,
    open val isDalrevio: Boolean = false,
    open val address: Address,
    open val coordinates: Coordinates,
    open val favorite: Boolean,
    open val pollutionLevel: Int,
    open val color: String
) : Parcelable {

    /**
     * A sensor keeps the id it is given and adds a name that the selected location does not have.
     */
    data class Sensor(
        override val id: String,
        override val isDalrevio: Boolean,
        override val address: Address,
        override val coordinates: Coordinates,
        override val favorite: Boolean,
        override val pollutionLevel: Int,
        val name: String,
        override val color: String
    ) : SearchResultItem(id, isDalrevio, address, coordinates, favorite, pollutionLevel, color) {

        // ---------- Parcelable ---------- //

        override fun describeContents(): Int = 0

        /**
         * The order is id, isDalrevio, address, coordinates, favorite, pollutionLevel, name and
         * color, and createFromParcel below must match it.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(id)
            // True is written as 1, and the reader treats any nonzero int as true.
            out.writeInt(if (isDalrevio) 1 else 0)
            out.writeParcelable(address, flags)
            // Coordinates are written with no class header, so they must be read with
            // Coordinates.CREATOR directly, not with readParcelable.
            coordinates.writeToParcel(out, flags)
            out.writeInt(if (favorite) 1 else 0)
            out.writeInt(pollutionLevel)
            out.writeString(name)
            out.writeString(color)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Sensor> = object : Parcelable.Creator<Sensor> {
                // Fields are read in the same order they were written; each !! throws
                // NullPointerException if the parcel holds null where a string or address is
                // expected.
                override fun createFromParcel(parcel: Parcel): Sensor =
                    Sensor(
                        id = parcel.readString()!!,
                        isDalrevio = parcel.readInt() != 0,
                        address = parcel.readParcelable<Address>(Sensor::class.java.classLoader)!!,
                        coordinates = Coordinates.CREATOR.createFromParcel(parcel),
                        favorite = parcel.readInt() != 0,
                        pollutionLevel = parcel.readInt(),
                        name = parcel.readString()!!,
                        color = parcel.readString()!!
                    )

                override fun newArray(size: Int): Array<out Sensor?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * Every selected location gets the fixed id "selected-location", so two of them cannot be told
     * apart by id.
     */
    data class SelectedLocation(
        override val address: Address,
        override val isDalrevio: Boolean,
        override val coordinates: Coordinates,
        override val favorite: Boolean,
        override val pollutionLevel: Int,
        override val color: String
    ) : SearchResultItem(
        id = "selected-location",
        isDalrevio = isDalrevio,
        address = address,
        coordinates = coordinates,
        favorite = favorite,
        pollutionLevel = pollutionLevel,
        color = color
    ) {
        override fun describeContents(): Int = 0

        /**
         * Unlike Sensor, this starts with the address and writes no id or name, since the
         * constructor always supplies the id.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeParcelable(address, flags)
            out.writeInt(if (isDalrevio) 1 else 0)
            coordinates.writeToParcel(out, flags)
            out.writeInt(if (favorite) 1 else 0)
            out.writeInt(pollutionLevel)
            out.writeString(color)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<SelectedLocation> = object : Parcelable.Creator<SelectedLocation> {
                // No id is read here, because the constructor supplies the constant id; the field
                // order matches writeToParcel above.
                override fun createFromParcel(parcel: Parcel): SelectedLocation =
                    SelectedLocation(
                        address = parcel.readParcelable<Address>(SelectedLocation::class.java.classLoader)!!,
                        isDalrevio = parcel.readInt() != 0,
                        coordinates = Coordinates.CREATOR.createFromParcel(parcel),
                        favorite = parcel.readInt() != 0,
                        pollutionLevel = parcel.readInt(),
                        color = parcel.readString()!!
                    )

                override fun newArray(size: Int): Array<out SelectedLocation?> = arrayOfNulls(size)
            }
        }
    }
}
