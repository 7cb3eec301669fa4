/*
 * Policy, signature and key id; Moshi reads keyId from the "key-id" field.
 */
package org.dalrevio.data.model

import androidx.annotation.Keep
import com.squareup.moshi.Json as a

@Keep
data class AuthParameters(
        val policy: String,
        val signature: String,
        @field:a(name = "key-id") val keyId: String
)
