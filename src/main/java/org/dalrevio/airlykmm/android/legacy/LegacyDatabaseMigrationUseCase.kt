/*
 * Copies stored legacy favourites into the domain. It reads the table once, maps each row to a
 * DalrevioPoint and passes the list on. Any thrown or returned failure ends as a failed Result.
 */
package org.dalrevio.airlykmm.android.legacy

import kotlinx.coroutines.flow.first
import org.dalrevio.airlykmm.android.legacy.database.FavoriteDao
import org.dalrevio.domain.contracts.MigrateLegacyFavouritesUseCase
import org.dalrevio.domain.model.DalrevioPoint

class LegacyDatabaseMigrationUseCase(
    private val legacyDao: FavoriteDao,
    private val migrateLegacy: MigrateLegacyFavouritesUseCase,
) {
    suspend fun migrate(): Result<Unit> = runCatching {
        // first() takes one snapshot, so the call finishes rather than observing the table.
        val favorites = legacyDao.getAll().first()
        // A missing sensor or a non-numeric sensor id gives a null installationId.
        val dalrevioPoints = favorites.map { fav ->
            DalrevioPoint(
                latitude = fav.coordinates.latitude,
                longitude = fav.coordinates.longitude,
                installationId = fav.sensor?.id?.toIntOrNull(),
                isDalrevio = fav.isDalrevio
            )
        }
        migrateLegacy.execute(dalrevioPoints).getOrThrow()
    }
}
