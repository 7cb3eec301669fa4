/*
 * Declares favourite storage. Reads are exposed as Flows and writes as suspend functions returning
 * Result, except refreshFavourites, which returns nothing.
 */
package org.dalrevio.domain.contracts

import kotlinx.coroutines.flow.Flow
import org.dalrevio.domain.model.DalrevioPoint
import org.dalrevio.domain.model.FavouriteItem
import org.dalrevio.domain.model.FavouritesSortOption

interface FavouriteRepository {
    fun observeFavourites(sortOption: FavouritesSortOption): Flow<List<FavouriteItem>>
    fun favouritesLimit(): Flow<Boolean>

    fun isFavourite(point: DalrevioPoint): Flow<Boolean>

    suspend fun updateLastNotificationValue(point: DalrevioPoint, value: Int): Result<Unit>
    /**
     * timestamp defaults to null, so callers may refresh without one; with no Result returned, a
     * failure cannot reach the caller through the return value.
     */
    suspend fun refreshFavourites(timestamp: Long? = null)
    suspend fun addFavourite(favourite: FavouriteItem): Result<Unit>
    suspend fun deleteFavourite(point: DalrevioPoint): Result<Unit>
    suspend fun getGeoPointByInstallationId(installationId: Int): Result<DalrevioPoint>
    suspend fun resetLastNotification(): Result<Unit>
}
