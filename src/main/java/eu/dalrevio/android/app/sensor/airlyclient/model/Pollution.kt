/*
 * Immutable pollution summary in which every field, including the Float caqi, may be null.
 */
package eu.dalrevio.android.app.sensor.airlyclient.model

import androidx.annotation.Keep

@Keep
data class Pollution(
        val caqi: Float?,
        val level: String?,
        val description: String?,
        val advice: String?,
        val color: String?
)
