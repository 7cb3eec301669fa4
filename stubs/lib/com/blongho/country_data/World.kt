/*
 * Stand-in for worldCountryData (com.github.blongho:worldCountryData; no registry serves it): the
 * members the program calls. It holds no flag art, so every country code shows one placeholder flag.
 */
package com.blongho.country_data

import android.content.Context
import org.dalrevio.airlykmm.android.R

object World {
    /** The flags are app resources here, so there is nothing to load. */
    fun init(context: Context) = Unit

    fun getFlagOf(countryCode: String): Int = R.drawable.flag_placeholder
}
