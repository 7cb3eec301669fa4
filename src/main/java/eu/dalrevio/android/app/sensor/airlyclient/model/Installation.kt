package eu.dalrevio.android.app.sensor.airlyclient.model

import androidx.annotation.Keep

/**
 * Only id, location and the dalrevio flag are required; the rest may be null.
 */
@Keep
data class Installation(val id: String,
                        val location: Coordinates,
                        val address: InstallationAddress?,
                        val elevation: Double?,
                        val sponsor: Sponsor?,
                        val dalrevio: Boolean)
