/*
 * Runs the reportedLocation table's select, insert and delete statements through an SqlDriver and
 * keeps the queries to refresh after writes. selectAll builds a Query whose rows go through
 * ReportedLocationSelectMapper and registers it in the shared listener list. Each write runs its
 * statement first and then notifies the listeners of the database's reportedLocationQueries
 * instance, so observers of selectAll re-read the table.
 */
package app.favourite

import java.util.concurrent.CopyOnWriteArrayList
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver
import db.AppDatabase
import db.ReportedLocation

public class ReportedLocationQueries(
  private val database: AppDatabase,
  private val driver: SqlDriver,
) : TransacterImpl(driver) {
  // Queries that are notified when reportedLocation changes
  private val listeners: MutableList<Query<*>> = CopyOnWriteArrayList()

  public fun <T : Any> selectAll(mapper: (
    latitude: Double,
    longitude: Double,
    timestamp: Long,
  ) -> T): Query<T> = Query(533200919, listeners, driver, "ReportedLocation.sq", "selectAll", "SELECT * FROM reportedLocation", ReportedLocationSelectMapper(mapper))

  public fun selectAll(): Query<ReportedLocation> = selectAll(LocationPointFactory)

  public fun insertLocation(
    latitude: Double,
    longitude: Double,
    timestamp: Long?,
  ) {
    driver.execute(-970771524, """INSERT INTO reportedLocation(latitude, longitude, timestamp)VALUES(?, ?, ?)""", 3) {
      bindDouble(1, latitude)
      bindDouble(2, longitude)
      bindLong(3, timestamp)
    }
    // Notification comes after the insert so that listening queries see the new row when they
    // re-run.
    notifyQueries(-970771524) { database.reportedLocationQueries.listeners }
  }

  public fun deleteAll() {
    driver.execute(1890467080, """DELETE FROM reportedLocation""", 0, null)
    notifyQueries(1890467080) { database.reportedLocationQueries.listeners }
  }

  /**
   * Removes only rows whose timestamp equals value exactly; even when nothing matches, the
   * listeners are still notified.
   */
  public fun deleteByTimestamp(`value`: Long) {
    driver.execute(-51911506, """DELETE FROM reportedLocation WHERE timestamp = ?""", 1) {
      bindLong(1, `value`)
    }
    notifyQueries(-51911506) { database.reportedLocationQueries.listeners }
  }
}
