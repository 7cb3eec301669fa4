/*
 * The two units TemperatureValue.build accepts and enumUnit can return.
 */
package org.dalrevio.domain.model

enum class TemperatureUnit {
    CELSIUS, FAHRENHEIT
}
