/*
 * Produces the unit label shown next to a measurement value. Gas and particle types get a
 * localized micrograms-per-cubic-meter string. Weather types get fixed symbols, with temperature
 * following the chosen unit, and Dalrevio index types reuse the index's short name.
 */
package org.dalrevio.airlykmm.android.utils

import android.content.Context

import org.dalrevio.airlykmm.android.R
import org.dalrevio.domain.model.AirQualityIndex
import org.dalrevio.domain.model.MeasurementType
import org.dalrevio.domain.model.isGas
import org.dalrevio.domain.model.isParticle
import org.dalrevio.domain.model.TemperatureUnit

object MeasurementUnitProvider {

    /**
     * Converts the user's temperature unit setting into its degree symbol, for example CELSIUS to
     * °C.
     */
    private fun getTemperatureUnitSymbol(unit: TemperatureUnit): String {
        return when (unit) {
            TemperatureUnit.CELSIUS -> "°C"
            TemperatureUnit.FAHRENHEIT -> "°F"
        }
    }

    fun provideUnitString(
        measurementType: MeasurementType,
        temperatureUnit: TemperatureUnit,
        context: Context,
    ): String {
        // The gas or particle check runs first, so any type for which isGas or isParticle holds
        // gets the microgram string. Only the remaining types reach the inner when.
        return when {
            measurementType.isGas() || measurementType.isParticle() -> context.getString(R.string.microgram_per_cubic_meter)
            else -> when (measurementType) {
                // These symbols are hard-coded and not localized. Only the microgram unit comes
                // from resources.
                MeasurementType.WIND -> "km/h"
                MeasurementType.HUMIDITY -> "%"
                MeasurementType.PRESSURE -> "hPa"
                MeasurementType.TEMPERATURE -> getTemperatureUnitSymbol(temperatureUnit)

                // Dalrevio index types use the index's short name as their unit. Any other type, such
                // as plain CAQI, gets an empty string.
                MeasurementType.DALREVIO_CAQI -> AirQualityIndex.DALREVIO_CAQI.simpleName
                MeasurementType.DALREVIO_US_AQI -> AirQualityIndex.DALREVIO_US_AQI.simpleName
                MeasurementType.DALREVIO_DAQI -> AirQualityIndex.DALREVIO_DAQI.simpleName
                MeasurementType.DALREVIO_PIJP -> AirQualityIndex.DALREVIO_PIJP.simpleName
                MeasurementType.DALREVIO_AQI -> AirQualityIndex.DALREVIO_AQI.simpleName

                else -> ""
            }
        }
    }
}
