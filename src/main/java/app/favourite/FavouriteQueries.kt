/*
 * Reads and writes the favourite table through a SqlDriver, and hands back SQLDelight Query
 * objects that map each cursor row through a caller's mapper or into a Favourite. Each read
 * belongs to one of seven listener lists. Every write first runs its statement and then calls
 * notifyQueries with all seven lists, so each live read of the table runs again. Lookups by
 * installation id build their SQL when they run: they write IS for a null id and = otherwise.
 */
package app.favourite

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import db.AppDatabase
import java.util.concurrent.CopyOnWriteArrayList
import db.Favourite

public class FavouriteQueries(
  private val database: AppDatabase,
  private val driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Each list holds the queries of one read that have listeners, and writes join all seven lists
   * when they notify. CopyOnWriteArrayList lets that loop run over a snapshot while other threads
   * add or remove listeners.
   */
  private val allListeners: MutableList<Query<*>> = CopyOnWriteArrayList()

  private val favouriteListeners: MutableList<Query<*>> = CopyOnWriteArrayList()

  private val idListeners: MutableList<Query<*>> = CopyOnWriteArrayList()

  private val storedListeners: MutableList<Query<*>> = CopyOnWriteArrayList()

  private val storedByIdListeners: MutableList<Query<*>> = CopyOnWriteArrayList()

  private val ascListeners: MutableList<Query<*>> = CopyOnWriteArrayList()

  private val descListeners: MutableList<Query<*>> = CopyOnWriteArrayList()

  /**
   * Runs SELECT EXISTS, which returns one row holding 0 or 1, and IsStoredMapper turns that into a
   * Boolean. It registers in storedListeners, so every write runs it again.
   */
  public
   fun isStored(latitude: Double, longitude: Double): IsStoredQuery<Boolean> =
      IsStoredQuery(latitude, longitude, IsStoredMapper)

  /**
   * Works like isStored but is keyed by installation id. A null id looks for rows where
   * installation_id IS NULL, because = NULL never matches in SQL.
   */
  public
   fun isStoredById(installationId: Int?): IsStoredByIdQuery<Boolean> =
      IsStoredByIdQuery(installationId, IsStoredByIdMapper)

  /**
   * Registers in allListeners and runs SELECT * with no filter, so an empty table gives an empty
   * result. Integer columns go through toInt(), which keeps only the low 32 bits, so a stored
   * 4294967297 reads as 1.
   */
  public
   /**
    * Columns are read by position from SELECT *, so indexes 0–9 must follow the table's column
    * order. Columns read with !! throw on NULL. Only installation_id, address, temperature and
    * air_quality_index may be NULL. dalrevio reads as true only for 1, so a stored 2 reads as false.
    */
   fun <T : Any> selectAll(mapper: (
    latitude: Double,
    longitude: Double,
    installation_id: Int?,
    dalrevio: Boolean,
    address: String?,
    temperature: Int?,
    air_quality_index: Double?,
    color_hex: String,
    air_quality_level: String,
    last_notification: Int,
  ) -> T): Query<T> = Query(
      -551902618,
      allListeners,
      driver,
      "Favourite.sq",
      "selectAll",
      "SELECT * FROM favourite",
      { cursor ->
        mapper(
          cursor.getDouble(0)!!,
          cursor.getDouble(1)!!,
          cursor.getLong(2)?.toInt(),
          cursor.getLong(3)!! == 1L,
          cursor.getString(4),
          cursor.getLong(5)?.toInt(),
          cursor.getDouble(6),
          cursor.getString(7)!!,
          cursor.getString(8)!!,
          cursor.getLong(9)!!.toInt()
        )
      }
    )

  /**
   * Maps each row into a Favourite through FavouriteFactory, whose parameters line up with the
   * mapper's parameters.
   */
  public
   fun selectAll(): Query<Favourite> = selectAll(FavouriteFactory::invoke)

  /**
   * Matches latitude and longitude by exact REAL equality. A row saved with 0.3 is not found by
   * 0.1 + 0.2, which is 0.30000000000000004. Columns are read the same way as in selectAll, so a
   * change to the column order must be made in every read.
   */
  public
   fun <T : Any> selectFavourite(
    latitude: Double,
    longitude: Double,
    mapper: (
      latitude: Double,
      longitude: Double,
      installation_id: Int?,
      dalrevio: Boolean,
      address: String?,
      temperature: Int?,
      air_quality_index: Double?,
      color_hex: String,
      air_quality_level: String,
      last_notification: Int,
    ) -> T,
  ): SelectFavouriteQuery<T> = SelectFavouriteQuery(latitude, longitude) { cursor ->
    mapper(
      cursor.getDouble(0)!!,
      cursor.getDouble(1)!!,
      cursor.getLong(2)?.toInt(),
      cursor.getLong(3)!! == 1L,
      cursor.getString(4),
      cursor.getLong(5)?.toInt(),
      cursor.getDouble(6),
      cursor.getString(7)!!,
      cursor.getString(8)!!,
      cursor.getLong(9)!!.toInt()
    )
  }

  /**
   * The lambda's parameters end in an underscore so they do not shadow this function's latitude
   * and longitude. Each value goes straight into Favourite.
   */
  public
   fun selectFavourite(
    latitude: Double,
    longitude: Double,
  ): SelectFavouriteQuery<Favourite> = selectFavourite(latitude, longitude) { latitude_,
      longitude_, installation_id, dalrevio, address, temperature, air_quality_index, color_hex,
      air_quality_level, last_notification ->
    Favourite(
      latitude_,
      longitude_,
      installation_id,
      dalrevio,
      address,
      temperature,
      air_quality_index,
      color_hex,
      air_quality_level,
      last_notification
    )
  }

  /**
   * Filters on installation_id and writes IS for a null id, so rows without an id are returned. It
   * registers in idListeners.
   */
  public
   fun <T : Any> selectById(installationId: Int?, mapper: (
    latitude: Double,
    longitude: Double,
    installation_id: Int?,
    dalrevio: Boolean,
    address: String?,
    temperature: Int?,
    air_quality_index: Double?,
    color_hex: String,
    air_quality_level: String,
    last_notification: Int,
  ) -> T): SelectByIdQuery<T> = SelectByIdQuery(installationId) { cursor ->
    mapper(
      cursor.getDouble(0)!!,
      cursor.getDouble(1)!!,
      cursor.getLong(2)?.toInt(),
      cursor.getLong(3)!! == 1L,
      cursor.getString(4),
      cursor.getLong(5)?.toInt(),
      cursor.getDouble(6),
      cursor.getString(7)!!,
      cursor.getString(8)!!,
      cursor.getLong(9)!!.toInt()
    )
  }

  /**
   * Builds a Favourite from each matching row, so the lambda's parameter order must match the
   * mapper signature above.
   */
  public
   fun selectById(installationId: Int?): SelectByIdQuery<Favourite> = selectById(installationId) {
      latitude, longitude, installation_id, dalrevio, address, temperature, air_quality_index,
      color_hex, air_quality_level, last_notification ->
    Favourite(
      latitude,
      longitude,
      installation_id,
      dalrevio,
      address,
      temperature,
      air_quality_index,
      color_hex,
      air_quality_level,
      last_notification
    )
  }

  /**
   * Sorts by air_quality_index in ascending order. SQLite puts NULL before any number in ascending
   * order, so rows without an index come first, and rows with equal values have no defined order.
   */
  public
   fun <T : Any> selectAllOrderByIndexAsc(mapper: (
    latitude: Double,
    longitude: Double,
    installation_id: Int?,
    dalrevio: Boolean,
    address: String?,
    temperature: Int?,
    air_quality_index: Double?,
    color_hex: String,
    air_quality_level: String,
    last_notification: Int,
  ) -> T): Query<T> = Query(
      -476589986,
      ascListeners,
      driver,
      "Favourite.sq",
      "selectAllOrderByIndexAsc",
      "SELECT * FROM favourite ORDER BY air_quality_index ASC",
      { cursor ->
        mapper(
          cursor.getDouble(0)!!,
          cursor.getDouble(1)!!,
          cursor.getLong(2)?.toInt(),
          cursor.getLong(3)!! == 1L,
          cursor.getString(4),
          cursor.getLong(5)?.toInt(),
          cursor.getDouble(6),
          cursor.getString(7)!!,
          cursor.getString(8)!!,
          cursor.getLong(9)!!.toInt()
        )
      }
    )

  /**
   * Uses OrderAscFactory, which builds Favourite in the same way as FavouriteFactory.
   */
  public
   fun selectAllOrderByIndexAsc(): Query<Favourite> =
      selectAllOrderByIndexAsc(OrderAscFactory::invoke)

  /**
   * Works like the ascending read but uses DESC, where SQLite puts NULL indexes last. It registers
   * in descListeners.
   */
  public
   fun <T : Any> selectAllOrderByIndexDesc(mapper: (
    latitude: Double,
    longitude: Double,
    installation_id: Int?,
    dalrevio: Boolean,
    address: String?,
    temperature: Int?,
    air_quality_index: Double?,
    color_hex: String,
    air_quality_level: String,
    last_notification: Int,
  ) -> T): Query<T> = Query(
      -1889311164,
      descListeners,
      driver,
      "Favourite.sq",
      "selectAllOrderByIndexDesc",
      "SELECT * FROM favourite ORDER BY air_quality_index DESC",
      { cursor ->
        mapper(
          cursor.getDouble(0)!!,
          cursor.getDouble(1)!!,
          cursor.getLong(2)?.toInt(),
          cursor.getLong(3)!! == 1L,
          cursor.getString(4),
          cursor.getLong(5)?.toInt(),
          cursor.getDouble(6),
          cursor.getString(7)!!,
          cursor.getString(8)!!,
          cursor.getLong(9)!!.toInt()
        )
      }
    )

  /**
   * Uses OrderDescFactory, which builds the same Favourite as the other factories.
   */
  public
   fun selectAllOrderByIndexDesc(): Query<Favourite> =
      selectAllOrderByIndexDesc(OrderDescFactory::invoke)

  /**
   * When the new row collides with an existing one on a unique or primary key of the table, INSERT
   * OR REPLACE deletes that row and inserts this one. Otherwise it adds a row.
   */
  public
   fun insert(
    latitude: Double,
    longitude: Double,
    installationId: Int?,
    dalrevio: Boolean,
    address: String?,
    temperature: Int?,
    airQualityIndex: Double?,
    color_hex: String,
    air_quality_level: String,
    lastNotification: Int,
  ) {
    // The trailing 10 is the number of bind parameters and must equal the count of ? placeholders.
    driver.execute(
        -1601711573,
        """INSERT OR REPLACE INTO favourite(latitude, longitude, installation_id, dalrevio, address, temperature, air_quality_index, color_hex, air_quality_level, last_notification)VALUES(?,?,?,?, ?, ?, ?, ?, ?, ?)""", 10
    ) {
      // Bind positions start at 1 and follow the INSERT's column list. Here bindDouble takes Double,
      // bindLong Long and bindString String values.
      bindDouble(1, latitude)
      bindDouble(2, longitude)
      // A null installationId, temperature or airQualityIndex is bound as SQL NULL.
      bindLong(3, installationId?.toLong())
      // dalrevio is stored as 1 or 0, and only 1 reads back as true.
      bindLong(4, if (dalrevio) 1L else 0L)
      bindString(5, address)
      bindLong(6, temperature?.toLong())
      bindDouble(7, airQualityIndex)
      bindString(8, color_hex)
      bindString(9, air_quality_level)
      bindLong(10, lastNotification.toLong())
    }
    // Every query on the favourite table is refreshed after a change
    notifyQueries(-1601711573) {
      // The lists are read from database.favouriteQueries and not from this instance's fields, so
      // the listeners registered there are the ones notified. The + chain builds a new combined
      // list on each call.
      database.favouriteQueries.descListeners + database.favouriteQueries.storedListeners +
          database.favouriteQueries.favouriteListeners + database.favouriteQueries.allListeners +
          database.favouriteQueries.ascListeners + database.favouriteQueries.idListeners +
          database.favouriteQueries.storedByIdListeners
    }
  }

  public
   /**
    * A null installationId deletes every row whose installation_id is NULL, and a number deletes
    * only the rows with that id. Listeners are notified even when nothing was deleted.
    */
   fun deleteByInstallationId(installationId: Int?) {
    // The SQL text is built on each call, so no statement identifier is passed.
    driver.execute(null, """
        |DELETE FROM favourite WHERE installation_id ${ if (installationId == null) "IS" else "=" } ?
        """.trimMargin(), 1) {
          bindLong(1, installationId?.toLong())
        }
    notifyQueries(-1782631887) {
      database.favouriteQueries.descListeners + database.favouriteQueries.storedListeners +
          database.favouriteQueries.favouriteListeners + database.favouriteQueries.allListeners +
          database.favouriteQueries.ascListeners + database.favouriteQueries.idListeners +
          database.favouriteQueries.storedByIdListeners
    }
  }

  public
   /**
    * Removes only the rows whose latitude and longitude both equal the given values exactly. A row
    * that matches just one coordinate stays.
    */
   fun deleteByLocation(latitude: Double, longitude: Double) {
    driver.execute(-74226209, """DELETE FROM favourite WHERE latitude = ? AND longitude = ?""", 2) {
          bindDouble(1, latitude)
          bindDouble(2, longitude)
        }
    notifyQueries(-74226209) {
      database.favouriteQueries.descListeners + database.favouriteQueries.storedListeners +
          database.favouriteQueries.favouriteListeners + database.favouriteQueries.allListeners +
          database.favouriteQueries.ascListeners + database.favouriteQueries.idListeners +
          database.favouriteQueries.storedByIdListeners
    }
  }

  public
   fun updateNotification(
    lastNotification: Int,
    latitude: Double,
    longitude: Double,
  ) {
    // Changes no rows when no favourite has exactly these coordinates. The result of execute is not
    // checked.
    driver.execute(
        222889929,
        """UPDATE favourite SET last_notification = ? WHERE latitude = ? AND longitude = ?""", 3
    ) {
      // The binds follow the placeholders: the new value goes at 1, then latitude and longitude
      // fill the WHERE clause.
      bindLong(1, lastNotification.toLong())
      bindDouble(2, latitude)
      bindDouble(3, longitude)
    }
    notifyQueries(222889929) {
      database.favouriteQueries.descListeners + database.favouriteQueries.storedListeners +
          database.favouriteQueries.favouriteListeners + database.favouriteQueries.allListeners +
          database.favouriteQueries.ascListeners + database.favouriteQueries.idListeners +
          database.favouriteQueries.storedByIdListeners
    }
  }

  public
   fun resetNotifications() {
    // Sets last_notification to 0 in every row. With no placeholders, the call passes 0 parameters
    // and a null binder. On an empty table nothing changes, but the listeners are still notified.
    driver.execute(-1277894671, """UPDATE favourite SET last_notification = 0""", 0, null)
    notifyQueries(-1277894671) {
      database.favouriteQueries.descListeners + database.favouriteQueries.storedListeners +
          database.favouriteQueries.favouriteListeners + database.favouriteQueries.allListeners +
          database.favouriteQueries.ascListeners + database.favouriteQueries.idListeners +
          database.favouriteQueries.storedByIdListeners
    }
  }

  /**
   * Holds one coordinate pair. execute() runs each time the query is read or read again and binds
   * the stored latitude and longitude.
   */
  public inner class IsStoredQuery<out T : Any>(
    public val latitude: Double,
    public val longitude: Double,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(storedListeners, mapper) {
    public override fun execute(): SqlCursor =
        driver.executeQuery(-1704501780, """
    |SELECT EXISTS (SELECT * FROM favourite WHERE latitude = ? AND  longitude = ?)
    """.trimMargin(), 2) {
          bindDouble(1, latitude)
          bindDouble(2, longitude)
        }

    public override fun toString(): String = "Favourite.sq:isStored"
  }

  /**
   * Runs the same EXISTS check keyed by installation id. The choice between IS and = is made
   * inside execute(), from the id captured when the query was built.
   */
  public inner class IsStoredByIdQuery<out T : Any>(
    public val installationId: Int?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(storedByIdListeners, mapper) {
    public override fun execute(): SqlCursor =
        driver.executeQuery(null, """
    |SELECT EXISTS (SELECT * FROM favourite WHERE installation_id ${ if (installationId == null) "IS" else "=" } ?)
    """.trimMargin(), 1) {
          bindLong(1, installationId?.toLong())
        }

    public override fun toString(): String = "Favourite.sq:isStoredById"
  }

  /**
   * Backs selectById and registers in idListeners, so inserts, updates and deletes run it again.
   */
  public inner class SelectByIdQuery<out T : Any>(
    public val installationId: Int?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(idListeners, mapper) {
    public override fun execute(): SqlCursor =
        driver.executeQuery(null, """
    |SELECT * FROM favourite WHERE installation_id ${ if (installationId == null) "IS" else "=" } ?
    """.trimMargin(), 1) {
          bindLong(1, installationId?.toLong())
        }

    public override fun toString(): String = "Favourite.sq:selectById"
  }

  /**
   * Backs selectFavourite. The mapper passed in is applied to every row the cursor returns.
   */
  public inner class SelectFavouriteQuery<out T : Any>(
    public val latitude: Double,
    public val longitude: Double,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(favouriteListeners, mapper) {
    public override fun execute(): SqlCursor =
        driver.executeQuery(-1400086098, """
    |SELECT * FROM favourite WHERE latitude = ? AND longitude = ?
    """.trimMargin(), 2) {
          bindDouble(1, latitude)
          bindDouble(2, longitude)
        }

    public override fun toString(): String = "Favourite.sq:selectFavourite"
  }
}
