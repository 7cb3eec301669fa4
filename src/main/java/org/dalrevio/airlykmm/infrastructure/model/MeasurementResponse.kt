/*
 * Serializable measurement payload with a non-null time window plus lists of values, indexes and
 * standards; no field has a default, so decoding needs every key.
 */
package org.dalrevio.airlykmm.infrastructure.model

import kotlinx.serialization.Serializable

@Serializable
data class MeasurementResponse(
        val fromDateTime: String,
        val tillDateTime: String,
        val values: List<MeasurementValue>,
        val indexes: List<MeasurementIndex>,
        val standards: List<MeasurementStandard>
)
