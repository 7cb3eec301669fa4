/*
 * Rounds a Double up or down to an Int: 2.3 gives 3 or 2.
 */
package org.dalrevio.airlykmm.infrastructure.utils

fun Double.ceiling(): Int {
    return kotlin.math.ceil(this).toInt()
}

fun Double.floor(): Int {
    return kotlin.math.floor(this).toInt()
}
