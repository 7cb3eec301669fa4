/*
 * Public entry to the SQLDelight database: invoking the companion with a driver builds the
 * implementation, and Schema gives the version-1 table definitions.
 */
package db

import app.favourite.FavouriteQueries
import app.favourite.ReportedLocationQueries
import app.favourite.newInstance
import app.favourite.schema
import com.squareup.sqldelight.Transacter
import com.squareup.sqldelight.db.SqlDriver

public interface AppDatabase : Transacter {
  public val favouriteQueries: FavouriteQueries

  public val reportedLocationQueries: ReportedLocationQueries

  public companion object {
    public val Schema: SqlDriver.Schema
      get() = AppDatabase::class.schema

    public operator fun invoke(driver: SqlDriver): AppDatabase = AppDatabase::class.newInstance(driver)
  }
}
