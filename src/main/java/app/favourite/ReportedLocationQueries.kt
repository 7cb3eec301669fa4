package app.favourite

import java.util.concurrent.CopyOnWriteArrayList
import e.i
import app.model.LocationPoint

public class ReportedLocationQueries(
  private val database: Database,
  private val driver: ve.c_2,
) : u6.c_2(driver) {
  // Queries that are notified when reportedLocation changes
  private val listeners: MutableList<te.b_2<*>> = CopyOnWriteArrayList()

  public fun <T : Any> selectAll(mapper: (
    latitude: Double,
    longitude: Double,
    timestamp: Long,
  ) -> T): te.b_2<T> = i(533200919, listeners, driver, "ReportedLocation.sq", "selectAll", "SELECT * FROM reportedLocation", ReportedLocationSelectMapper(mapper))

  public fun selectAll(): te.b_2<LocationPoint> = selectAll(LocationPointFactory)

  public fun insertLocation(
    latitude: Double,
    longitude: Double,
    timestamp: Long?,
  ) {
    driver.o0(-970771524, """INSERT INTO reportedLocation(latitude, longitude, timestamp)VALUES(?, ?, ?)""") {
      d(1, latitude)
      d(2, longitude)
      c(3, timestamp)
    }
    // Notifies the queries in listeners so any selectAll result re-runs and sees the new row.
    g(-970771524) { database.reportedLocationQueries.listeners }
  }

  public fun deleteAll() {
    driver.o0(1890467080, """DELETE FROM reportedLocation""", null)
    // Listeners are notified even when the table was already empty.
    g(1890467080) { database.reportedLocationQueries.listeners }
  }

  /**
   * SQL "=" never matches NULL, so rows stored with a null timestamp are not removed here.
   */
  public fun deleteByTimestamp(`value`: Long) {
    driver.o0(-51911506, """DELETE FROM reportedLocation WHERE timestamp = ?""") {
      c(1, `value`)
    }
    g(-51911506) { database.reportedLocationQueries.listeners }
  }
}
