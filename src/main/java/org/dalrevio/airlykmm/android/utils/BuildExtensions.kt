/*
 * Gates code on the device's Android API level: a block runs only when SDK_INT is at or above
 * KitKat or Oreo, and isRunningOnM tests Marshmallow.
 */
package org.dalrevio.airlykmm.android.utils

import android.os.Build

private fun doOnApiAtLeast(
    api: Int,
    block: () -> Unit,
) {
    if (Build.VERSION.SDK_INT >= api) {
        block()
    }
}

fun doOnApiAtLeast19(block: () -> Unit) {
    doOnApiAtLeast(Build.VERSION_CODES.KITKAT, block)
}

fun doOnApiAtLeast26(block: () -> Unit) {
    doOnApiAtLeast(Build.VERSION_CODES.O, block)
}

fun isRunningOnM() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
