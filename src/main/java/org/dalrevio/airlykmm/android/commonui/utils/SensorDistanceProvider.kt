/*
 * Turns a distance in meters into a short rounded-up label.
 */
package org.dalrevio.airlykmm.android.commonui.utils

object SensorDistanceProvider {
    private fun roundUpHundreds(distance: Int): Int = distance.floorDiv(100).plus(1) * 100

    private fun roundUpThousands(distance: Int): Int = distance.floorDiv(1000).plus(1)

    fun round(distance: Int): String {
        return when (distance.toDouble()) {
            in 0.0..100.0 -> "100m"

            in 101.0..999.0 -> {
                // Exact hundreds still move up a step, so 101 gives 200m and 300 gives 400m.
                val value = roundUpHundreds(distance)

                "${value}m"
            }

            else -> {
                // Distances of 1000 or more come here as floor thousands plus one, so 1000 gives
                // 2km and 2500 gives 3km.
                val value = roundUpThousands(distance)

                "${value}km"
            }
        }
    }
}
