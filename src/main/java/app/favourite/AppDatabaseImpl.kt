/*
 * Builds the SQLDelight database behind AppDatabase. The two KClass extensions are how
 * AppDatabase's companion reaches this private class. The class wires both query objects to one
 * driver and defines schema version 1 with two tables.
 */
package app.favourite

import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver
import db.AppDatabase
import kotlin.reflect.KClass

internal val KClass<AppDatabase>.schema: SqlDriver.Schema
  get() = AppDatabaseImpl.Schema

internal fun KClass<AppDatabase>.newInstance(driver: SqlDriver): AppDatabase =
    AppDatabaseImpl(driver)

private class AppDatabaseImpl(
  driver: SqlDriver,
) : TransacterImpl(driver), AppDatabase {
  // Both query objects get this instance as their transacter and the same driver, so they share
  // its transactions.
  public override val favouriteQueries: FavouriteQueries = FavouriteQueries(this, driver)

  public override val reportedLocationQueries: ReportedLocationQueries =
      ReportedLocationQueries(this, driver)

  public object Schema : SqlDriver.Schema {
    public override val version: Int
      get() = 1

    public override fun create(driver: SqlDriver): Unit {
      // The favourite table is keyed by the coordinate pair, so two favourites at the same
      // latitude and longitude cannot coexist; reportedLocation below has no key and accepts
      // duplicate rows.
      driver.execute(null, """
          |CREATE TABLE favourite (
          |    latitude REAL NOT NULL,
          |    longitude REAL NOT NULL,
          |    installation_id INTEGER,
          |    dalrevio INTEGER NOT NULL DEFAULT 0,
          |    address TEXT,
          |    temperature INTEGER,
          |    air_quality_index REAL,
          |    color_hex TEXT NOT NULL,
          |    air_quality_level TEXT NOT NULL,
          |    last_notification INTEGER NOT NULL DEFAULT 0,
          |    PRIMARY KEY (latitude, longitude)
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE reportedLocation (
          |    latitude REAL NOT NULL,
          |    longitude REAL NOT NULL,
          |    timestamp INTEGER NOT NULL
          |)
          """.trimMargin(), 0)
    }

    public override fun migrate(
      driver: SqlDriver,
      oldVersion: Int,
      newVersion: Int,
    ): Unit {
    }
  }
}
