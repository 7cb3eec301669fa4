/*
 * Turns an air-quality index level into localized description text for display. A single when maps
 * each level of the CAQI, DAQI, PIJP, US AQI and Dalrevio AQI scales to a string resource, and the
 * given context resolves it with getString. Several levels can point at one resource, so the text
 * alone does not identify the exact level.
 */
package org.dalrevio.airlykmm.android.utils

import android.content.Context

import org.dalrevio.airlykmm.android.R
import org.dalrevio.domain.model.DalrevioAqiLevel
import org.dalrevio.domain.model.DalrevioIndexLevel
import org.dalrevio.domain.model.CaqiLevel
import org.dalrevio.domain.model.DaqiLevel
import org.dalrevio.domain.model.PijpLevel
import org.dalrevio.domain.model.UsAqiLevel

fun DalrevioIndexLevel.getDescription(context: Context): String {
    // The when is used as an expression with no else branch, so adding a level constant or a new
    // kind of index level stops compiling until it is mapped here.
    return context.getString(
        when (this) {
            // Each of the seven CAQI levels has its own text, rising from very low to the highest
            // level's description.
            CaqiLevel.LEVEL_1 -> R.string.dalrevio_caqi_level_air_pollution_description_very_low
            CaqiLevel.LEVEL_2 -> R.string.dalrevio_caqi_level_air_pollution_description_low
            CaqiLevel.LEVEL_3 -> R.string.dalrevio_caqi_level_air_pollution_description_medium
            CaqiLevel.LEVEL_4 -> R.string.dalrevio_caqi_level_air_pollution_description_high
            CaqiLevel.LEVEL_5 -> R.string.dalrevio_caqi_level_air_pollution_description_very_high
            CaqiLevel.LEVEL_6 -> R.string.dalrevio_caqi_level_air_pollution_description_extreme
            CaqiLevel.LEVEL_7 -> R.string.dalrevio_caqi_level_air_pollution_description_airmageddon
            // Every UNKNOWN level, including DalrevioIndexLevel.UNKNOWN below, shows the same "not
            // available" text instead of a description.
            CaqiLevel.UNKNOWN -> R.string.dalrevio_measurements_intallation_not_available

            // DAQI levels share texts in groups of three: 1–3 low, 4–6 moderate, 7–9 high, and
            // level 10 alone gets the very high text.
            DaqiLevel.LEVEL_1 -> R.string.dalrevio_daqi_low_description
            DaqiLevel.LEVEL_2 -> R.string.dalrevio_daqi_low_description
            DaqiLevel.LEVEL_3 -> R.string.dalrevio_daqi_low_description
            DaqiLevel.LEVEL_4 -> R.string.dalrevio_daqi_moderate_description
            DaqiLevel.LEVEL_5 -> R.string.dalrevio_daqi_moderate_description
            DaqiLevel.LEVEL_6 -> R.string.dalrevio_daqi_moderate_description
            DaqiLevel.LEVEL_7 -> R.string.dalrevio_daqi_high_description
            DaqiLevel.LEVEL_8 -> R.string.dalrevio_daqi_high_description
            DaqiLevel.LEVEL_9 -> R.string.dalrevio_daqi_high_description
            DaqiLevel.LEVEL_10 -> R.string.dalrevio_daqi_very_high_description
            DaqiLevel.UNKNOWN -> R.string.dalrevio_measurements_intallation_not_available

            // Each of the six PIJP levels has its own text, running from very good through
            // satisfactory to very bad.
            PijpLevel.LEVEL_1 -> R.string.dalrevio_pijp_very_good_description
            PijpLevel.LEVEL_2 -> R.string.dalrevio_pijp_good_description
            PijpLevel.LEVEL_3 -> R.string.dalrevio_pijp_moderate_description
            PijpLevel.LEVEL_4 -> R.string.dalrevio_pijp_satisfactory_description
            PijpLevel.LEVEL_5 -> R.string.dalrevio_pijp_bad_description
            PijpLevel.LEVEL_6 -> R.string.dalrevio_pijp_very_bad_description
            // This branch also catches DalrevioIndexLevel.UNKNOWN, the unknown value of the base
            // type itself rather than of a specific scale.
            PijpLevel.UNKNOWN, DalrevioIndexLevel.UNKNOWN -> R.string.dalrevio_measurements_intallation_not_available

            // Each of the six US AQI levels has its own text, from good to hazardous.
            UsAqiLevel.LEVEL_1 -> R.string.dalrevio_us_aqi_good_description
            UsAqiLevel.LEVEL_2 -> R.string.dalrevio_us_aqi_moderate_description
            UsAqiLevel.LEVEL_3 -> R.string.dalrevio_us_aqi_unhealthy_for_sensitive_groups_description
            UsAqiLevel.LEVEL_4 -> R.string.dalrevio_us_aqi_unhealthy_description
            UsAqiLevel.LEVEL_5 -> R.string.dalrevio_us_aqi_very_unhealthy_description
            UsAqiLevel.LEVEL_6 -> R.string.dalrevio_us_aqi_hazardous_description
            UsAqiLevel.UNKNOWN -> R.string.dalrevio_measurements_intallation_not_available

            // Dalrevio AQI levels share texts in pairs: 2–3 low, 4–5 medium, 6–7 high, 8–9 extreme.
            // Levels 1 and 10 each have their own text.
            DalrevioAqiLevel.LEVEL_1 -> R.string.dalrevio_aqi_very_low_description
            DalrevioAqiLevel.LEVEL_2 -> R.string.dalrevio_aqi_low_description
            DalrevioAqiLevel.LEVEL_3 -> R.string.dalrevio_aqi_low_description
            DalrevioAqiLevel.LEVEL_4 -> R.string.dalrevio_aqi_medium_description
            DalrevioAqiLevel.LEVEL_5 -> R.string.dalrevio_aqi_medium_description
            DalrevioAqiLevel.LEVEL_6 -> R.string.dalrevio_aqi_high_description
            DalrevioAqiLevel.LEVEL_7 -> R.string.dalrevio_aqi_high_description
            DalrevioAqiLevel.LEVEL_8 -> R.string.dalrevio_aqi_extreme_description
            DalrevioAqiLevel.LEVEL_9 -> R.string.dalrevio_aqi_extreme_description
            DalrevioAqiLevel.LEVEL_10 -> R.string.dalrevio_aqi_airmageddon_description
            DalrevioAqiLevel.UNKNOWN -> R.string.dalrevio_measurements_intallation_not_available
        },
    )
}
