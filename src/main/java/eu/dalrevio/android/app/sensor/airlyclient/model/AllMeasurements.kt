/*
 * Groups one set of measurement values, indexes and standards with a time span whose start and end
 * may each be null.
 */
package eu.dalrevio.android.app.sensor.airlyclient.model

import androidx.annotation.Keep
import java.util.Date

@Keep
data class AllMeasurements(val fromDateTime: Date?,
                           val tillDateTime: Date?,
                           val values: List<MeasurementValue>,
                           val indexes: List<MeasurementIndex>,
                           val standards: List<MeasurementStandard>)
