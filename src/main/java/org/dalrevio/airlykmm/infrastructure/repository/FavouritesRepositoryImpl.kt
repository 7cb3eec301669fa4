/*
 * Keeps locally stored favourite locations in step with user preferences and a remote dashboard
 * service. Reads come from the data store as flows and are mapped to domain items using the
 * current temperature unit and index type, while writes wrap store calls in a Result through
 * runCatching. A refresh posts each stored favourite's installation id and coordinates to the API,
 * pairs the responses with the favourites by position, and writes the rebuilt items back with
 * insertAll. A refresh timestamp kept in preferences limits automatic refreshes to one per five
 * minutes and advances only after a refresh succeeds.
 */
package org.dalrevio.airlykmm.infrastructure.repository

import co.touchlab.kermit.Logger
import kotlinx.datetime.Clock
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import org.dalrevio.airlykmm.infrastructure.api.DashboardApi
import org.dalrevio.airlykmm.infrastructure.datastore.FavouriteDataStore
import org.dalrevio.airlykmm.infrastructure.datastore.toItem
import org.dalrevio.airlykmm.infrastructure.model.FavouritesPostRequest
import org.dalrevio.airlykmm.infrastructure.utils.ceiling
import org.dalrevio.domain.contracts.FavouriteRepository
import org.dalrevio.domain.contracts.UserPreferences
import org.dalrevio.domain.model.DalrevioIndexLevel
import org.dalrevio.domain.model.DalrevioPoint
import org.dalrevio.domain.model.FavouriteItem
import org.dalrevio.domain.model.FavouritesSortOption
import org.dalrevio.domain.model.IndexValue
import org.dalrevio.domain.model.TemperatureValue

class FavouritesRepositoryImpl(
    private val dashboardApi: DashboardApi,
    private val userPreferences: UserPreferences,
    private val store: FavouriteDataStore
) : FavouriteRepository {

    override fun observeFavourites(sortOption: FavouritesSortOption): Flow<List<FavouriteItem>> {
        // Each store emission maps the whole list again. The preferences are read with first(), so
        // a unit change alone emits nothing and takes effect on the next store emission.
        return store.getFavourites(sortOption).map { entries ->
            val favourites = if (sortOption == FavouritesSortOption.DEFAULT) {
                // Only DEFAULT is sorted here, by address; other options
                // keep the order the store returns.
                entries.sortedBy { it.address }
            } else {
                entries
            }

            // Units and index type are read again for every entry
            return@map favourites.map { fav ->
                fav.toItem(
                    userPreferences.temperatureUnit.first(),
                    userPreferences.indexType.first()
                )
            }
        }
    }

    /**
     * A null lastRefreshTime means an automatic refresh governed by the stored timestamp. A
     * non-null value always refreshes and becomes the stored timestamp on success. Failures are
     * logged and never rethrown.
     */
    override suspend fun refreshFavourites(lastRefreshTime: Long?) {
        val lastRefresh = userPreferences.favouriteRefreshTimestamp
            .first()

        if (lastRefreshTime == null) {
            // Automatic refresh
            val shouldRefresh = Clock.System.now().toEpochMilliseconds() - lastRefresh > FIVE_MINUTES
            if (shouldRefresh) {
                // updateFavourites catches its own errors; the timestamp below advances only
                // when the refresh succeeded.
                updateFavourites()
                    .onSuccess {
                        val currentTime = Clock.System.now().toEpochMilliseconds()
                        userPreferences.updateFavRefreshTimestamp(currentTime)
                    }
                    .onFailure { Logger.e("Automatic favourites refresh failed", it) }
            } else {
                Logger.d("No need to refresh favourites automatically")
            }
        } else {
            // Manual refresh
            updateFavourites()
                .onSuccess { userPreferences.updateFavRefreshTimestamp(lastRefreshTime) }
                .onFailure { Logger.e("Manual favourites refresh failed", it) }
        }
    }

    override suspend fun addFavourite(favourite: FavouriteItem): Result<Unit> = runCatching {
        store.addFavourite(favourite)
    }

    override suspend fun deleteFavourite(point: DalrevioPoint): Result<Unit> = runCatching {
        if (point.installationId != null) {
            // Points that carry an installation id are deleted by that id. Other points are
            // matched by latitude and longitude.
            store.deleteFavouriteById(point.installationId!!)
        } else {
            store.deleteFavourite(point.latitude, point.longitude)
        }
    }

    override suspend fun resetLastNotification(): Result<Unit> = runCatching {
        store.resetLastNotification()
    }

    override suspend fun updateLastNotificationValue(point: DalrevioPoint, value: Int): Result<Unit> = runCatching {
        store.updateLastNotificationValue(point, value)
    }

    /**
     * Emits true once the store holds ten or more favourites, and emits again on every store
     * change.
     */
    override fun favouritesLimit(): Flow<Boolean> = store.getFavourites().map { it.size >= 10 }

    override fun isFavourite(dalrevioPoint: DalrevioPoint) = store.isStored(dalrevioPoint)

    /**
     * Yields a failure when no stored row has this id, because runCatching captures the thrown
     * Exception.
     */
    override suspend fun getGeoPointByInstallationId(installationId: Int): Result<DalrevioPoint> = runCatching {
        store.getFavouriteById(installationId)
            ?.let {
                DalrevioPoint(
                    latitude = it.latitude,
                    longitude = it.longitude,
                    installationId = it.installation_id
                )
            } ?: throw Exception("Cannot fetch favourite with installationID: $installationId from DB")
    }

    private suspend fun updateFavourites(): Result<Unit> = runCatching {
        val indexLayer = userPreferences.indexPollutant.first()
        val indexType = userPreferences.indexType.first()
        val sortOption = userPreferences.favouritesSort.first()

        // The favourites are read once, in the user's chosen sort order. This single list builds
        // the request and also lines up the responses below.
        val favourites = store.getFavourites(sortOption).first()
        val req = favourites.map { FavouritesPostRequest(it.installation_id, it.latitude, it.longitude) }

        val responses = dashboardApi.getFavourites(indexLayer, indexType, req)

        // Responses are matched to favourites by index, so this relies on the API returning one
        // entry per request in the same order. A shorter response list throws
        // IndexOutOfBoundsException, which runCatching turns into a failure, and then nothing is
        // inserted.
        val updatedFavourites = favourites.mapIndexed { i, fav ->
            val res = responses[i]
            // The point and the last notification value come from the stored row. The index value,
            // colour, level, address and temperature come from the response.
            FavouriteItem(
                DalrevioPoint(fav.latitude, fav.longitude, fav.installation_id, fav.dalrevio),
                IndexValue(
                    res.data.indexValue,
                    res.data.color,
                    DalrevioIndexLevel.fromValue(res.data.indexValue, indexType),
                    null
                ),
                res.data.address.accumulatedAddress,
                TemperatureValue.build(
                    res.data.temperature?.ceiling(),
                    userPreferences.temperatureUnit.first()
                ),
                fav.last_notification
            )
        }

        store.insertAll(updatedFavourites)
    }

    companion object {
        /**
         * 1000 ms × 5 × 60 = 300,000 ms.
         */
        private const val FIVE_MINUTES = 1000 * 5 * 60L
    }
}
