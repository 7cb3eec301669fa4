/*
 * Holds a whole-number temperature with its unit label. build turns a Celsius reading into the
 * chosen unit, and enumUnit reads the unit back from that label.
 */
package org.dalrevio.domain.model

data class TemperatureValue(
    val value: Int,
    val unit: String
) {

    /**
     * Any label other than the degree-F one maps to CELSIUS, including unexpected ones.
     */
    val enumUnit: TemperatureUnit get() = if (unit == "\u00b0F") {
        TemperatureUnit.FAHRENHEIT
    } else {
        TemperatureUnit.CELSIUS
    }

    val name: String get() = "$value$unit"

    companion object {

        /**
         * A null temperature gives null whatever the unit.
         */
        fun build(temperature: Int?, temperatureUnit: TemperatureUnit): TemperatureValue? {
            return temperature?.let {
                when (temperatureUnit) {
                    TemperatureUnit.CELSIUS -> TemperatureValue(it, "\u00b0C")
                    TemperatureUnit.FAHRENHEIT -> TemperatureValue(it.toFahrenheit(), "\u00b0F")
                }
            }
        }
    }
}
