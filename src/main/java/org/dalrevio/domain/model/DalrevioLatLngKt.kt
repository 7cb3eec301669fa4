/*
 * Returns the coordinate unchanged when both parts fall in inclusive degree ranges, and null
 * otherwise, including for NaN.
 */
@file:JvmName("DalrevioLatLngKt")

package org.dalrevio.domain.model

fun DalrevioLatLng.validate(): DalrevioLatLng? {
    if (latitude !in -90.0..90.0) {
        return null
    }
    return if (longitude !in -180.0..180.0) {
        null
    } else {
        this
    }
}
