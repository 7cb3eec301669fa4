/*
 * Sponsor with a required name and logo, and an optional nullable link.
 */
package org.dalrevio.data.model

data class Sponsor(
    val name: String,
    val logo: String,
    val link: String?
)
