/*
 * Sensor fields embedded into a favorite row under the sensor_ prefix.
 */
package org.dalrevio.newui_temp.favorite

data class SensorDb(
  val id: String,
  val vendor: String,
  val name: String
)
