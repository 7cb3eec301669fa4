/*
 * Checks each favourite place that has an installation id and posts a notification when its
 * air-quality index crosses the user's chosen pollution level in either direction. As a
 * CoroutineWorker, its doWork reads the favourites once and fetches fresh data for each through
 * the use case. It compares the new index with the favourite's stored lastNotification value, then
 * writes the new value back so the next run compares against it. The index type and threshold come
 * from user preferences on each success.
 */
package org.dalrevio.airlykmm.android.notification

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import co.touchlab.kermit.Logger
import java.util.Calendar
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import org.dalrevio.domain.contracts.FavouriteRepository
import org.dalrevio.domain.contracts.FetchBasicDataUseCase
import org.dalrevio.domain.contracts.UserPreferences
import org.dalrevio.domain.model.FavouritesSortOption

class FavouriteNotificationWorker(
    private val appContext: Context,
    parameters: WorkerParameters,
    private val preferenceStore: UserPreferences,
    private val basicDataUseCase: FetchBasicDataUseCase,
    private val favouriteRepository: FavouriteRepository,
) : CoroutineWorker(
    appContext,
    parameters
) {

    /**
     * A failed fetch for one favourite is only logged and the loop goes on, but any exception
     * thrown elsewhere, such as from preferences or the repository update, ends the run with
     * Result.failure.
     */
    override suspend fun doWork(): Result {
        return try {
            val calendar =
                Calendar.getInstance()
            val hour = calendar[Calendar.HOUR_OF_DAY]

            // The range is inclusive, so work happens from 06:00 through 22:59 local time; outside
            // it the run succeeds without touching any stored values.
            if (hour in 6..22) {
                // Only the first emission is taken, so the loop works on a snapshot; a null
                // emission becomes an empty list and nothing is sent.
                val favouritesFlow = favouriteRepository.observeFavourites(FavouritesSortOption.DEFAULT).firstOrNull()?.filter { it.dalrevioPoint.installationId != null }.orEmpty()

                for (favourite in favouritesFlow) {
                    basicDataUseCase.run(favourite.dalrevioPoint, 3).onSuccess { data ->
                        val oldValue = favourite.lastNotification
                        val indexType = preferenceStore.indexType.first()
                        val pollutionLevel = preferenceStore.notificationPollutionLevel.first()

                        //check if not null, shouldn't happen
                        val indexValue = data.indexValue.getIndex()
                        if (indexValue == null) {
                            Logger.w(tag = "Notification favourite") { "Index value for: ${favourite.dalrevioPoint}  is null" }

                            //do not update last notification if null
                            return@onSuccess
                        }

                        //check if need notification
                        val newValue = indexValue.toInt()
                        // Falling case: with level 50, old 70 and new 40, 40 <= 50 and 50 < 70
                        // both hold, so an increased = false notification is shown; a new value
                        // equal to the level counts as at or below it.
                        if (newValue <= pollutionLevel.toInt() && pollutionLevel.toInt() < oldValue) {
                            NotificationBuilder.showNotification(
                                context = appContext,
                                increased = false,
                                value = pollutionLevel,
                                indexName = indexType.simpleName,
                                address = data.address,
                                isFavourite = true,
                                point = favourite.dalrevioPoint
                            )
                        } else if (oldValue <= pollutionLevel.toInt() && pollutionLevel.toInt() < newValue) {
                            // Rising case: with level 50, old 40 and new 60, the value crossed
                            // above the level, so increased = true; old 60 and new 55 match
                            // neither branch and only the stored value changes.
                            NotificationBuilder.showNotification(
                                context = appContext,
                                increased = true,
                                value = pollutionLevel,
                                indexName = indexType.simpleName,
                                address = data.address,
                                isFavourite = true,
                                point = favourite.dalrevioPoint
                            )
                        }

                        //set last notification data
                        favouriteRepository.updateLastNotificationValue(favourite.dalrevioPoint, newValue)
                    }.onFailure { exception ->
                        Logger.e("Failed to fetch measurements for ${favourite.dalrevioPoint} for notification", exception)
                    }
                }
            }

            Result.success()
        } catch (e: Exception) {
            Logger.w("FavouriteNotificationWorker got an error", e)

            Result.failure()
        }
    }

    companion object {
        const val UNIQUE_WORK_NAME = "favouriteNotificationWorker"
    }
}
