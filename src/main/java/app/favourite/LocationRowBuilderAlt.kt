/*
 * Builds a Favourite from ten values given in constructor order, matching the mapper signature
 * that LocationRowMapperAlt expects.
 */
package app.favourite

import db.Favourite

internal object LocationRowBuilderAlt : Function10<Double, Double, Int?, Boolean, String?, Int?, Double?, String, String, Int, Favourite> {
     /**
      * No value is checked or converted here; nulls in the nullable parameters reach Favourite
      * unchanged.
      */
     override operator fun invoke(
        latitude: Double,
        longitude: Double,
        order: Int?,
        isDefault: Boolean,
        name: String?,
        priority: Int?,
        distance: Double?,
        color_hex: String,
        description: String,
        version: Int,
    ): Favourite =
        Favourite(latitude, longitude, order, isDefault, name, priority, distance, color_hex, description, version)
}
