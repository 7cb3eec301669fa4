/*
 * Immutable address value whose four text parts may each be null.
 */
package eu.dalrevio.android.app.sensor.airlyclient.model

import androidx.annotation.Keep

@Keep
data class Address(val streetNumber: String?, val route: String?,
                   val locality: String?, val country: String?)
