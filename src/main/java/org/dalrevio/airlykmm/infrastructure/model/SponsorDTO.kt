/*
 * Serializable sponsor record with a required name and logo and an optional link.
 */
package org.dalrevio.airlykmm.infrastructure.model

import kotlinx.serialization.Serializable

@Serializable
data class SponsorDTO(
    val name: String,
    val logo: String,
    val link: String?
)
