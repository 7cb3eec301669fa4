/*
 * Place properties decoded from JSON, with Moshi's Json annotation imported as a to map snake_case
 * keys onto camelCase fields.
 */
package org.dalrevio.data.model

import com.squareup.moshi.Json as a
import kotlinx.serialization.Serializable

/**
 * kotlinx.serialization ignores those Moshi names and expects the Kotlin property names; name has
 * no default, so it is required there.
 */
@Serializable
data class Properties(
  @a(name = "osm_id")
  val osmId: Long?,
  @a(name = "osm_type")
  val osmType: String?,
  @a(name = "osm_key")
  val osmKey: String?,
  @a(name = "osm_value")
  val osmValue: String?,
  @a(name = "housenumber")
  val houseNumber: String?,
  @a(name = "postcode")
  val postCode: String?,
  @a(name = "contrycode")
  val contryCode: String?,
  val state: String?,
  val city: String?,
  val street: String?,
  val name: String,
  val extent: List<Double>?,
  val country: String?
)
