/*
 * Room entity for one row of the favorites table, flattening coordinates, address, sensor and
 * subscription into columns; prefixes keep their same-named fields apart, and nullable sensor
 * parts mean plain places.
 */
package org.dalrevio.newui_temp.favorite

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey

const val FAVORITES_TABLE = "favorites"

/**
 * id defaults to 0 so Room generates the key on insert; widgetId defaults to null.
 */
@Entity(tableName = FAVORITES_TABLE)
data class FavoriteDb(
  @PrimaryKey(autoGenerate = true)
  val id: Long = 0,

  @Embedded
  val coordinates: CoordinatesDb,

  val isDalrevio: Boolean,

  @Embedded(prefix = "address_")
  val address: AddressDb,

  @Embedded(prefix = "sensor_")
  val sensor: SensorDb?,

  @Embedded(prefix = "sensorSubscription_")
  val sensorSubscription: SensorSubscriptionDb?,

  val widgetId: String? = null,
  val showLabel: Boolean = false,
)
