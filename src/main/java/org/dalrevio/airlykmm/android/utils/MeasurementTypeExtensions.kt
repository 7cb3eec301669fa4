/*
 * Gives each measurement type a localized display name for the UI. A when over MeasurementType
 * picks a string resource, and the context resolves it. Particle, gas, weather and index types
 * draw on differently named resource groups, and some index types share one resource.
 */
package org.dalrevio.airlykmm.android.utils

import android.content.Context

import org.dalrevio.airlykmm.android.R
import org.dalrevio.domain.model.MeasurementType

fun MeasurementType.getDisplayName(context: Context): String {
    // There is no else branch, so a new MeasurementType constant must get a name here before the
    // code compiles.
    return when (this) {
        // The particle types use the all_measurement_type resources, while the gases below use
        // measurement resources.
        MeasurementType.PM1 -> context.getString(R.string.all_measurement_type_pm1)
        MeasurementType.PM25 -> context.getString(R.string.all_measurement_type_pm25)
        MeasurementType.PM10 -> context.getString(R.string.all_measurement_type_pm10)
        MeasurementType.O3 -> context.getString(R.string.measurement_ozone)
        MeasurementType.NO2 -> context.getString(R.string.measurement_nitrogen_dioxide)
        MeasurementType.SO2 -> context.getString(R.string.measurement_sulfur_dioxide)
        MeasurementType.CO -> context.getString(R.string.measurement_carbon_monoxide)
        MeasurementType.H2S -> context.getString(R.string.measurement_hydrogen_sulfide)
        MeasurementType.NO -> context.getString(R.string.measurement_nitric_oxide)
        // Pressure, humidity and temperature use the short title variants, which suits compact
        // labels.
        MeasurementType.PRESSURE -> context.getString(R.string.home_measurements_pressure_title_short)
        MeasurementType.HUMIDITY -> context.getString(R.string.home_measurements_humidity_title_short)
        MeasurementType.TEMPERATURE -> context.getString(R.string.home_measurements_temperature_title_short)
        // Wind takes its title from the installation-details resources, as it has no short
        // home-screen variant here.
        MeasurementType.WIND -> context.getString(R.string.installation_details_wind_title)
        // Dalrevio and plain variants of an index share one title. CAQI/DALREVIO_CAQI, PIJP/DALREVIO_PIJP
        // and DAQI/DALREVIO_DAQI read the same, and US AQI and Dalrevio AQI have only Dalrevio variants.
        MeasurementType.DALREVIO_CAQI -> context.getString(R.string.airlypedia_caqi_title)
        MeasurementType.CAQI -> context.getString(R.string.airlypedia_caqi_title)
        MeasurementType.PIJP -> context.getString(R.string.all_index_type_pijp)
        MeasurementType.DALREVIO_US_AQI -> context.getString(R.string.all_index_type_us_aqi)
        MeasurementType.DALREVIO_PIJP -> context.getString(R.string.all_index_type_pijp)
        MeasurementType.DALREVIO_DAQI -> context.getString(R.string.all_index_type_daqi)
        MeasurementType.DAQI -> context.getString(R.string.all_index_type_daqi)
        MeasurementType.DALREVIO_AQI -> context.getString(R.string.all_index_type_dalrevio_aqi)
    }
}
