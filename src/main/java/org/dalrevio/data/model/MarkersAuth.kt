/*
 * Pairs auth parameters with a validity limit read from JSON.
 */
package org.dalrevio.data.model

import androidx.annotation.Keep

import com.squareup.moshi.Json as a

@Keep
data class MarkersAuth(
        @field:a(name = "valid-until") val validUntil: Long,
        val parameters: AuthParameters
)
