package org.dalrevio.newui_temp.favorite

import java.util.Date

/**
 * Embedded with the prefix sensorSubscription_, so this id never clashes with the sensor's id.
 */
data class SensorSubscriptionDb(
  val id: String,
  val lastUpdate: Date
)
