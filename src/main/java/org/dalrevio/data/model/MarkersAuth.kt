package org.dalrevio.data.model

import androidx.annotation.Keep

import f9.a

@Keep
data class MarkersAuth(
        @field:a(name = "valid-until") val validUntil: Long,
        val parameters: AuthParameters
)
