/*
 * Wraps a list of marker entries with a time span whose ends are nullable.
 */
package eu.dalrevio.android.app.sensor.airlyclient.model

import androidx.annotation.Keep
import java.util.Date

@Keep
data class MarkersResult(val fromDateTime: Date?, val tillDateTime: Date?,
                         val markers: List<MarkerData>)
