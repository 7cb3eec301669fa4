/*
 * One pollutant reading; the type and its norm percentage may be null.
 */
package org.dalrevio.data.model

data class Pollutant(
  val name: PollutantType?,
  val value: Double,
  val normPercentage: Double?
)
