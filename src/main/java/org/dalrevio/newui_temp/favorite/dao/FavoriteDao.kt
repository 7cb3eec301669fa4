/*
 * Room data access for the favorites table: reads come back as RxJava Flowable, Kotlin Flow or
 * plain blocking results, and writes cover replacing inserts, deletes by id, coordinates or sensor
 * id, and updates of widget links and label visibility. Location queries compare latitude and
 * longitude with exact equality, so a caller's coordinates match only values stored identically.
 * The rounding transaction rewrites every stored coordinate to six decimals.
 */
package org.dalrevio.newui_temp.favorite.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import io.reactivex.Flowable
import kotlinx.coroutines.flow.Flow
import org.dalrevio.newui_temp.favorite.FavoriteDb

@Dao
interface FavoriteDao {

    /**
     * Room re-emits the full list on this Flowable whenever the favorites table changes.
     */
    @Query("SELECT * FROM favorites")
    fun getFavorites(): Flowable<List<FavoriteDb>>

    /**
     * Runs on the calling thread, and Room rejects main-thread queries unless the database allows
     * them.
     */
    @Query("SELECT * FROM favorites")
    fun getFavoritesSync(): List<FavoriteDb>

    @Query("SELECT * FROM favorites WHERE id = :favoriteId")
    fun getFavorite(favoriteId: String): FavoriteDb

    @Query("SELECT * FROM favorites")
    fun getAll(): Flow<List<FavoriteDb>>

    /**
     * EXISTS yields 0 or 1, which Room maps to false or true, re-emitting on table changes.
     */
    @Query("SELECT EXISTS(SELECT * FROM favorites WHERE id = :favoriteId)")
    fun isStored(favoriteId: String): Flow<Boolean>

    /**
     * Exact double comparison, e.g. a stored 52.123457 does not match 52.1234567.
     */
    @Query("SELECT EXISTS(SELECT * FROM favorites WHERE latitude = :latitude AND longitude = :longitude)")
    fun isStoredByLocation(latitude: Double, longitude: Double): Flow<Boolean>

    /**
     * REPLACE deletes any row with the same key before inserting, and the returned Long is the new
     * row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(favorite: FavoriteDb): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSuspend(favorite: FavoriteDb): Long

    /**
     * Returns the count of deleted rows, 0 when the id is absent.
     */
    @Query("DELETE FROM favorites WHERE id = :favoriteId")
    fun delete(favoriteId: String): Int

    @Query("DELETE FROM favorites WHERE latitude = :latitude AND longitude = :longitude")
    suspend fun deleteByLocation(latitude: Double, longitude: Double)

    @Query("DELETE FROM favorites WHERE sensor_id = :sensorId")
    suspend fun deleteBySensorId(sensorId: String)

    /**
     * Each entity is matched by primary key, and entities without a stored row change nothing.
     */
    @Update
    fun updateAll(favorite: List<FavoriteDb>)

    @Update
    fun update(favorite: FavoriteDb)

    /**
     * Both rounding updates commit together or neither does.
     */
    @Transaction
    fun roundLocationTo6DecimalPlaces() {
        roundLongitudeTo6DecimalPlaces()
        roundLatitudeTo6DecimalPlaces()
    }

    /**
     * SQLite ROUND to six places, e.g. 13.4050004 becomes 13.405.
     */
    @Query("UPDATE favorites SET longitude = ROUND(longitude, 6)")
    fun roundLongitudeTo6DecimalPlaces()

    @Query("UPDATE favorites SET latitude = ROUND(latitude, 6)")
    fun roundLatitudeTo6DecimalPlaces()

    @Query("SELECT * FROM favorites WHERE widgetId IS NULL")
    fun getFavoritesWithoutWidgets(): Flowable<List<FavoriteDb>>

    @Query("SELECT * FROM favorites WHERE widgetId IS NOT NULL")
    fun getFavoritesWithWidgets(): Flowable<List<FavoriteDb>>

    /**
     * Null when no row matches, and the first row of the result when several share the widget id.
     */
    @Query("SELECT * FROM favorites WHERE widgetId = :widgetId")
    fun getFavoriteByWidgetId(widgetId: String): FavoriteDb?

    @Query("UPDATE favorites SET widgetId = :widgetId WHERE id = :favoriteId")
    fun updateWidgetIdByFavoriteId(favoriteId: String, widgetId: String)

    /**
     * Clearing the id makes the favorite appear again in getFavoritesWithoutWidgets.
     */
    @Query("UPDATE favorites SET widgetId = NULL WHERE id = :favoriteId")
    fun removeWidgetIdByFavoriteId(favoriteId: String)

    /**
     * Has no WHERE clause, so every favorite gets the same flag.
     */
    @Query("UPDATE favorites SET showLabel = :visible")
    suspend fun updateLabelVisibility(visible: Boolean)
}
