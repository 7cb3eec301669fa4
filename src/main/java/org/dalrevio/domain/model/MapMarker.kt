package org.dalrevio.domain.model

data class MapMarker(
    val id: Int,
    val location: DalrevioLatLng,
    val color: String,
    val isDalrevio: Boolean,
    val hasData: Boolean
) {
    /**
     * Builds a new DalrevioPoint on every read from the location, id and isDalrevio.
     */
    val dalrevioPoint: DalrevioPoint
        get() = DalrevioPoint(
            location.latitude,
            location.longitude,
            id,
            isDalrevio
        )
}
