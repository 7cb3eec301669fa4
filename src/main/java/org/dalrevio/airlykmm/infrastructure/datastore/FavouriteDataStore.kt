/*
 * Keeps the user's favourite locations in the SQLDelight database and reads them back either once
 * or as flows that update themselves. Impl passes every call to the generated favouriteQueries.
 * Writes and getFavouriteById run on the caller's context, while getFavouritePoints switches to
 * backgroundDispatcher. The flow reads run their query again whenever the favourite table changes.
 * Both list reads turn a sort option into one of three select queries in the same way.
 */
package org.dalrevio.airlykmm.infrastructure.datastore

import com.squareup.sqldelight.runtime.coroutines.asFlow
import com.squareup.sqldelight.runtime.coroutines.mapToList
import com.squareup.sqldelight.runtime.coroutines.mapToOne
import com.squareup.sqldelight.runtime.coroutines.mapToOneOrNull
import db.AppDatabase
import db.Favourite
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext
import org.dalrevio.domain.model.DalrevioPoint
import org.dalrevio.domain.model.FavouriteItem
import org.dalrevio.domain.model.FavouritesSortOption

interface FavouriteDataStore {
    suspend fun addFavourite(favouriteItem: FavouriteItem)

    suspend fun deleteFavourite(latitude: Double, longitude: Double)

    suspend fun deleteFavouriteById(installationId: Int)

    fun getFavourite(latitude: Double, longitude: Double): Flow<Favourite?>

    suspend fun getFavouriteById(installationId: Int): Favourite

    fun getFavourites(sortOption: FavouritesSortOption = FavouritesSortOption.DEFAULT): Flow<List<Favourite>>

    suspend fun insertAll(favouriteItems: List<FavouriteItem>)

    fun isStored(dalrevioPoint: DalrevioPoint): Flow<Boolean>

    suspend fun getFavouritePoints(sortOption: FavouritesSortOption): List<DalrevioPoint>

    suspend fun resetLastNotification()

    suspend fun updateLastNotificationValue(points: DalrevioPoint, rawIndex: Int)

    class Impl(
        private val database: AppDatabase,
        private val backgroundDispatcher: CoroutineDispatcher,
    ) : FavouriteDataStore {

        override suspend fun addFavourite(
            favouriteItem: FavouriteItem,
        ) {
            // The arguments are positional and must follow the insert query's column order. A
            // missing temperature is stored as null, and the level is stored as the name of its
            // jsonName.
            database.favouriteQueries.insert(
                favouriteItem.dalrevioPoint.latitude,
                favouriteItem.dalrevioPoint.longitude,
                favouriteItem.dalrevioPoint.installationId,
                favouriteItem.dalrevioPoint.isDalrevio,
                favouriteItem.address,
                favouriteItem.temperature?.value,
                favouriteItem.indexValue.rawIndex,
                favouriteItem.indexValue.color,
                favouriteItem.indexValue.level.jsonName.name,
                favouriteItem.lastNotification,
            )
        }

        // Rows are inserted one at a time and not inside a transaction, so a failure partway
        // through keeps the rows already added.
        override suspend fun insertAll(favouriteItems: List<FavouriteItem>) {
            favouriteItems.forEach {
                addFavourite(it)
            }
        }

        override suspend fun deleteFavourite(
            latitude: Double,
            longitude: Double,
        ) {
            database.favouriteQueries.deleteByLocation(latitude, longitude)
        }

        override suspend fun deleteFavouriteById(installationId: Int) {
            database.favouriteQueries.deleteByInstallationId(installationId)
        }

        override fun getFavourite(
            latitude: Double,
            longitude: Double,
        ): Flow<Favourite?> {
            // Emits null when no row matches, and emits again after any change to the table.
            return database.favouriteQueries
                .selectFavourite(latitude, longitude)
                .asFlow()
                .mapToOneOrNull(backgroundDispatcher)
        }

        // executeAsOne throws if the query returns no row or more than one row. The query runs on
        // the caller's dispatcher.
        override suspend fun getFavouriteById(installationId: Int): Favourite {
            return database.favouriteQueries
                .selectById(installationId)
                .executeAsOne()
        }

        // Makes a single read rather than a flow. Only the location fields of each row are kept,
        // and the index, address and temperature are dropped.
        override suspend fun getFavouritePoints(sortOption: FavouritesSortOption): List<DalrevioPoint> {
            return withContext(backgroundDispatcher) {
                // This mapping repeats the one in getFavourites, so a new sort option has to be
                // added to both.
                val query = when (sortOption) {
                    FavouritesSortOption.DEFAULT -> database.favouriteQueries.selectAll()
                    FavouritesSortOption.POLLUTION_INCREASE -> database.favouriteQueries.selectAllOrderByIndexAsc()
                    FavouritesSortOption.POLLUTION_DECREASE -> database.favouriteQueries.selectAllOrderByIndexDesc()
                }
                query.executeAsList().map {
                    DalrevioPoint(it.latitude, it.longitude, it.installation_id, it.dalrevio)
                }
            }
        }

        // A call through the interface with no argument gets DEFAULT, because the override
        // inherits the interface's default value.
        override fun getFavourites(sortOption: FavouritesSortOption): Flow<List<Favourite>> {
            val query = when (sortOption) {
                FavouritesSortOption.DEFAULT -> database.favouriteQueries.selectAll()
                FavouritesSortOption.POLLUTION_INCREASE -> database.favouriteQueries.selectAllOrderByIndexAsc()
                FavouritesSortOption.POLLUTION_DECREASE -> database.favouriteQueries.selectAllOrderByIndexDesc()
            }
            return query.asFlow().mapToList(backgroundDispatcher)
        }

        override fun isStored(dalrevioPoint: DalrevioPoint): Flow<Boolean> {
            // An installation id takes priority over coordinates. A point with installationId 42
            // is looked up by 42 alone, and its latitude and longitude are ignored.
            return if (dalrevioPoint.installationId != null) {
                database.favouriteQueries
                    .isStoredById(dalrevioPoint.installationId)
                    .asFlow()
                    .mapToOne(Dispatchers.Default)
            } else {
                database.favouriteQueries
                    .isStored(dalrevioPoint.latitude, dalrevioPoint.longitude)
                    .asFlow()
                    .mapToOne(Dispatchers.Default)
            }
        }

        override suspend fun resetLastNotification() {
            database.favouriteQueries.resetNotifications()
        }

        // The row is matched by coordinates only, even when the point has an installation id.
        override suspend fun updateLastNotificationValue(points: DalrevioPoint, rawIndex: Int) {
            database.favouriteQueries.updateNotification(rawIndex, points.latitude, points.longitude)
        }
    }
}
