/*
 * Describes a map marker by id, position and color; @Keep stops code shrinkers removing or
 * renaming it.
 */
package org.dalrevio.data.model

import androidx.annotation.Keep

@Keep
data class MapMarker(
        val id: Int,
        val location: DalrevioLatLng,
        val color: String,
        val isDalrevio: Boolean,
        val hasData: Boolean
)
