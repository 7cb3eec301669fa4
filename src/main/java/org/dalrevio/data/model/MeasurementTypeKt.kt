/*
 * Extends MeasurementType with UI helpers: a display label, four category flags and a mapping to a
 * DialogTerm. Particle and index labels are fixed strings, while gas and weather labels come from
 * Android string resources through the passed Context. The four flag lists split the seventeen
 * constants so each falls in exactly one category. JvmName fixes the Java class name used to call
 * these top-level functions.
 */
@file:JvmName("MeasurementTypeKt")

package org.dalrevio.data.model

import android.content.Context
import org.dalrevio.airlykmm.android.R

/**
 * The when has no else, so a new MeasurementType constant won't compile until it gets a label
 * here; the Context is read only for resource-backed labels.
 */
fun MeasurementType.getDisplayName(context: Context): String = when (this) {
    MeasurementType.PM1 -> "PM 1"
    MeasurementType.PM25 -> "PM 2.5"
    MeasurementType.PM10 -> "PM 10"
    MeasurementType.O3 -> context.getString(R.string.measurement_ozone)
    MeasurementType.NO2 -> context.getString(R.string.measurement_nitrogen_dioxide)
    MeasurementType.SO2 -> context.getString(R.string.measurement_sulfur_dioxide)
    MeasurementType.CO -> context.getString(R.string.measurement_carbon_monoxide)
    MeasurementType.H2S -> context.getString(R.string.measurement_hydrogen_sulfide)
    MeasurementType.NO -> context.getString(R.string.measurement_nitric_oxide)
    MeasurementType.PRESSURE -> context.getString(R.string.home_measurements_pressure_title_short)
    MeasurementType.HUMIDITY -> context.getString(R.string.home_measurements_humidity_title_short)
    MeasurementType.TEMPERATURE -> context.getString(R.string.home_measurements_temperature_title_short)
    MeasurementType.WIND -> context.getString(R.string.installation_details_wind_title)
    // Both CAQI constants share one label, so the label alone can't tell them apart.
    MeasurementType.DALREVIO_CAQI, MeasurementType.CAQI -> "CAQI"
    MeasurementType.PIJP -> "PIJP"
    MeasurementType.DALREVIO_US_AQI -> "US AQI"
}

val MeasurementType.isParticle: Boolean
    get() = listOf(MeasurementType.PM1, MeasurementType.PM25, MeasurementType.PM10).contains(this)

val MeasurementType.isGas: Boolean
    get() = listOf(MeasurementType.O3, MeasurementType.NO2, MeasurementType.SO2, MeasurementType.CO,
            MeasurementType.H2S, MeasurementType.NO).contains(this)

val MeasurementType.isIndex: Boolean
    get() = listOf(MeasurementType.DALREVIO_CAQI, MeasurementType.CAQI, MeasurementType.PIJP,
            MeasurementType.DALREVIO_US_AQI).contains(this)

val MeasurementType.isWeatherInfo: Boolean
    get() = listOf(MeasurementType.PRESSURE, MeasurementType.HUMIDITY, MeasurementType.TEMPERATURE,
            MeasurementType.WIND).contains(this)

/**
 * Returns null for CAQI, PIJP and all weather types; because of the else branch, a new constant
 * also gets null without a compile error.
 */
fun MeasurementType.mapToDialogTerm(): DialogTerm? = when (this) {
    MeasurementType.PM1 -> DialogTerm.AIRLYPEDIA_PM1
    MeasurementType.PM25 -> DialogTerm.AIRLYPEDIA_PM25
    MeasurementType.PM10 -> DialogTerm.AIRLYPEDIA_PM10
    MeasurementType.O3 -> DialogTerm.AIRLYPEDIA_O3
    MeasurementType.NO2 -> DialogTerm.AIRLYPEDIA_NO2
    MeasurementType.SO2 -> DialogTerm.AIRLYPEDIA_SO2
    MeasurementType.CO -> DialogTerm.AIRLYPEDIA_CO
    MeasurementType.H2S -> DialogTerm.AIRLYPEDIA_H2S
    MeasurementType.NO -> DialogTerm.AIRLYPEDIA_NO
    MeasurementType.DALREVIO_CAQI, MeasurementType.DALREVIO_US_AQI -> DialogTerm.AIRLYPEDIA_INDEX
    else -> null
}
