/*
 * Migrates legacy favourite points by posting them to the dashboard API and inserting the returned
 * items into the local favourite store. User preferences are read from the first emission of each
 * flow. The index pollutant and index type shape the request, and the temperature unit and index
 * type shape each stored item. A failure from the preferences, the API or the store becomes a
 * failed Result.
 */
package org.dalrevio.airlykmm.usecases

import kotlinx.coroutines.flow.first
import org.dalrevio.airlykmm.infrastructure.api.DashboardApi
import org.dalrevio.airlykmm.infrastructure.datastore.FavouriteDataStore
import org.dalrevio.airlykmm.infrastructure.model.FavouritesPostRequest
import org.dalrevio.airlykmm.infrastructure.model.mapToFavouriteItem
import org.dalrevio.domain.contracts.MigrateLegacyFavouritesUseCase
import org.dalrevio.domain.contracts.UserPreferences
import org.dalrevio.domain.model.DalrevioPoint

class MigrateLegacyFavouritesUseCaseImpl(
    private val store: FavouriteDataStore,
    private val dashboardApi: DashboardApi,
    private val userPreferences: UserPreferences
) : MigrateLegacyFavouritesUseCase {
    override suspend fun execute(favourites: List<DalrevioPoint>): Result<Unit> =
        kotlin.runCatching {
            val indexType = userPreferences.indexType.first()
            val response =
                dashboardApi.getFavourites(
                    userPreferences.indexPollutant.first(),
                    indexType,
                    favourites.map {
                        FavouritesPostRequest(
                            installationId = it.installationId,
                            latitude = it.latitude,
                            longitude = it.longitude
                        )
                    }
                )
            store.insertAll(
                response.map {
                    // Both preference flows are read again for each response item, so a list of 3
                    // items reads temperatureUnit and indexType 3 times each.
                    it.mapToFavouriteItem(
                        userPreferences.temperatureUnit.first(),
                        userPreferences.indexType.first()
                    )
                }
            )
        }
}
