/*
 * Immutable sponsor record whose six fields are all nullable Strings, so any of them may be
 * absent.
 */
package eu.dalrevio.android.app.sensor.airlyclient.model

import androidx.annotation.Keep

@Keep
data class Sponsor(
        val type: String?,
        val name: String?,
        val displayName: String?,
        val logo: String?,
        val description: String?,
        val link: String?
)
