package org.dalrevio.airlykmm.android.commonui.utils

import org.dalrevio.airlykmm.android.R
import org.dalrevio.domain.model.IndexLevel

object AirQualityImageProvider {

    /**
     * Returns the drawable resource ID for a pollution level.
     *
     * @param level The index level
     * @return Drawable resource ID for the pollution image
     */
    fun getPollutionImageResId(level: IndexLevel?): Int {
        // There is no else branch, so a new IndexLevel value fails compilation until it is given
        // an image.
        return when (level) {
            // Levels from several index scales are grouped into shared image bands.
            IndexLevel.VERY_LOW, IndexLevel.GOOD, IndexLevel.VERY_GOOD -> R.drawable.forest
            IndexLevel.LOW, IndexLevel.MODERATE, IndexLevel.MEDIUM, IndexLevel.UNHEALTHY_FOR_SENSITIVE_GROUPS, IndexLevel.SATISFACTORY -> R.drawable.baloon
            IndexLevel.HIGH, IndexLevel.UNHEALTHY, IndexLevel.BAD, IndexLevel.VERY_HIGH, IndexLevel.VERY_UNHEALTHY, IndexLevel.VERY_BAD -> R.drawable.bridge
            IndexLevel.EXTREME, IndexLevel.HAZARDOUS, IndexLevel.AIRMAGEDDON -> R.drawable.airmagedon
            // A missing level and UNKNOWN both show the not-available image.
            null, IndexLevel.UNKNOWN -> R.drawable.not_available
        }
    }
}
