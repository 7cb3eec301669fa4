/*
 * Builds Google Static Maps image URLs that show a point together with user markers, and computes
 * a lat/lng box around a point. iconProvider picks a marker icon file from a colour, so the
 * default marker and each user marker get a matching image.
 */
package org.dalrevio.airlykmm.utils

import org.dalrevio.domain.model.DalrevioLatLng
import org.dalrevio.domain.model.DalrevioPoint
import org.dalrevio.domain.model.MapMarker
import org.dalrevio.domain.model.MapRegionCorners
import org.dalrevio.shared.BuildKonfig
import kotlin.math.PI
import kotlin.math.cos

object StaticMapUtils {
    /**
     * drop(1) skips the leading character, so only the six characters after it are compared; any
     * colour not listed, including lower-case spellings, gets circle_unknown.png.
     */
    private fun iconProvider(color: String) = when (color.drop(1)) {
        "D1CF1E" -> "circle_caqi2.png"
        "EFBB0F" -> "circle_caqi3.png"
        "EF7120" -> "circle_caqi4.png"
        "EF2A36" -> "circle_caqi5.png"
        "B00057" -> "circle_caqi6.png"
        "770078" -> "circle_caqi7.png"

        "8FDF53" -> "circle_aqi1.png"
        "EFBB11" -> "circle_aqi2.png"
        "EF721F" -> "circle_aqi3.png"
        "E7222E" -> "circle_aqi4.png"
        "940194" -> "circle_aqi5.png"
        "8E0147" -> "circle_aqi6.png"

        "6BC926" -> "circle_caqi1.png"
        else -> "circle_unknown.png"
    }

    fun buildMapPreviewLink(
        mapPoint: DalrevioPoint,
        color: String,
        markers: List<MapMarker>
    ) = StringBuilder()
        .apply {
            append("https://maps.googleapis.com/maps/api/staticmap?")

            append("center=${mapPoint.location.latitude},${mapPoint.location.longitude}")
            // Zoom and image size are fixed; only the centre changes with the point.
            append("&zoom=15&size=600x600")

            // display default marker only if there's no marker in a user added marker list
            // for a given point coordinates
            if (markers.isEmpty() || markers.all { it.location != mapPoint.location }) {
                // Within one markers parameter, the icon style and the coordinates are separated
                // by "|".
                append("&markers=")
                append("icon:https://cdn.example/assets/mobile/markers/${iconProvider(color)}")
                append("|")
                append("${mapPoint.location.latitude},${mapPoint.location.longitude}")
            }

            markers.forEach {
                append("&markers=")
                append("icon:https://cdn.example/assets/mobile/markers/${iconProvider(it.color)}")
                append("|")
                append("${it.location.latitude},${it.location.longitude}")
            }
            append("&key=${BuildKonfig.GOOGLE_STATIC_MAPS_API}")
        }
        .toString()

    fun calculateBounds(point: DalrevioLatLng, km: Int = 2): MapRegionCorners {
        // Degrees of longitude per kilometre at the point's latitude
        val latitude = 1 / (111.32 * cos(point.latitude * PI / 180))

        // Offsets in degrees for the given distance
        val lat: Double = 0.009043717329571148 * km
        // Example: at latitude 0 the per-kilometre value is 1/111.32 ≈ 0.008983, so km = 2 gives
        // lon ≈ 0.01797; at latitude 60 cos is 0.5 and lon doubles to ≈ 0.03593.
        val lon: Double = km * latitude

        val upperLat = point.latitude + lat
        val upperLng = point.longitude + lon

        val lowerLat = point.latitude - lat
        val lowerLng = point.longitude - lon

        return MapRegionCorners(lowerLat, lowerLng, upperLat, upperLng)
    }
}
