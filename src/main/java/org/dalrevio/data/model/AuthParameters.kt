package org.dalrevio.data.model

import androidx.annotation.Keep
import f9.a

@Keep
data class AuthParameters(
        val policy: String,
        val signature: String,
        @field:a(name = "key-id") val keyId: String
)
