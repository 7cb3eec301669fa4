/*
 * Installation address where country, city, street and number are required non-null strings, while
 * both display address lines may be null.
 */
package eu.dalrevio.android.app.sensor.airlyclient.model

import androidx.annotation.Keep

@Keep
data class InstallationAddress(val country: String,
                               val city: String,
                               val street: String,
                               val number: String,
                               val displayAddress1: String?,
                               val displayAddress2: String?)
