/*
 * Bundles values, indexes and standards, all for one non-null from-till time window.
 */
package org.dalrevio.data.model

import androidx.annotation.Keep
import java.util.Date

@Keep
data class MeasurementResponse(
        val fromDateTime: Date,
        val tillDateTime: Date,
        val values: List<MeasurementValue>,
        val indexes: List<MeasurementIndex>,
        val standards: List<MeasurementStandard>
)
