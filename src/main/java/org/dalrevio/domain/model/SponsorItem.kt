/*
 * Sponsor name and logo, with an optional link that may be null.
 */
package org.dalrevio.domain.model

data class SponsorItem(
    val name: String,
    val logo: String,
    val link: String?
)
