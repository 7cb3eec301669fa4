/*
 * Reports whether the app holds location permission; either fine or coarse counts, so a user who
 * granted only approximate location still gets true.
 */
package org.dalrevio.airlykmm.android.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager

import androidx.core.content.ContextCompat

val Context.hasLocationPermission
    get() = (ContextCompat.checkSelfPermission(
        this,
        Manifest.permission.ACCESS_FINE_LOCATION,
    ) == PackageManager.PERMISSION_GRANTED) ||
            (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION,
            ) == PackageManager.PERMISSION_GRANTED)
