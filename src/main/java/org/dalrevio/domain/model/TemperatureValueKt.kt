/*
 * Converts whole Celsius degrees to Fahrenheit, rounded to the nearest integer: 20 becomes 68.0,
 * then 68.
 */
package org.dalrevio.domain.model

import kotlin.math.roundToInt

private const val FAHRENHEIT_CONSTANT = 32

private const val FAHRENHEIT_MULTIPLIER = 1.8

internal fun Int.toFahrenheit(): Int {
    return (this * FAHRENHEIT_MULTIPLIER + FAHRENHEIT_CONSTANT).roundToInt()
}
