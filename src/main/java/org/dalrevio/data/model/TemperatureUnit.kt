/*
 * Three temperature units, whose declaration order fixes ordinals 0 to 2.
 */
package org.dalrevio.data.model

enum class TemperatureUnit {

    CELSIUS,
    FAHRENHEIT,
    KELVIN
}
