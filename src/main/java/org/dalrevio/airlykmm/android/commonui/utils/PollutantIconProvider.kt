/*
 * Maps each pollutant type to the drawable used as its icon.
 */
package org.dalrevio.airlykmm.android.commonui.utils

import org.dalrevio.airlykmm.android.R
import org.dalrevio.domain.model.PollutantType

/**
 * Maps PollutantType to drawable resource IDs.
 */
object PollutantIconProvider {
    /**
     * A null type, and any PollutantType value without its own branch, falls through to
     * ic_pollutant_null, so a new enum value needs a branch here to get its own icon.
     */
    fun getIconResId(type: PollutantType?): Int = when (type) {
        PollutantType.PM1 -> R.drawable.ic_pollutant_pm1
        PollutantType.PM25 -> R.drawable.ic_pollutant_pm25
        PollutantType.PM10 -> R.drawable.ic_pollutant_pm10
        PollutantType.CO -> R.drawable.ic_pollutant_co
        PollutantType.O3 -> R.drawable.ic_pollutant_o3
        PollutantType.NO2 -> R.drawable.ic_pollutant_no2
        PollutantType.SO2 -> R.drawable.ic_pollutant_so2
        PollutantType.NO -> R.drawable.ic_pollutant_no
        PollutantType.H2S -> R.drawable.ic_pollutant_h2s
        else -> R.drawable.ic_pollutant_null
    }
}
