/*
 * Runs as a coroutine WorkManager job that takes the device's last known location and fetches
 * basic measurements for it. It only does this when fine location permission is granted and the
 * hour is 6 to 22 inclusive, which covers 06:00 to 22:59. The reported index value is then checked
 * against a pollution level the user set. The index value seen by the previous run is kept in
 * UserPreferences, compared against and then overwritten. NotificationBuilder is called only when
 * the level lies between the old and new values, so a value that stays on one side of it triggers
 * nothing.
 */
package org.dalrevio.airlykmm.android.notification

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import co.touchlab.kermit.Logger
import com.google.android.gms.location.LocationServices
import java.util.Calendar
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.tasks.await
import org.dalrevio.domain.contracts.FetchBasicDataUseCase
import org.dalrevio.domain.contracts.UserPreferences
import org.dalrevio.domain.model.AirQualityIndex
import org.dalrevio.domain.model.DalrevioPoint
import org.dalrevio.domain.model.BasicMeasurements

class NearbyLocationNotificationWorker(
    private val appContext: Context,
    workerParams: WorkerParameters,
    private val preferenceStore: UserPreferences,
    private val basicDataUseCase: FetchBasicDataUseCase
) : CoroutineWorker(appContext, workerParams) {

    private val fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(appContext)

    private fun hasLocationPermission(context: Context): Boolean =
        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED

    /**
     * Any exception thrown while locating, fetching or reading preferences ends in Result.failure.
     * Skipping because of missing permission or the hour window still returns success.
     */
    override suspend fun doWork(): Result {
        try {
            val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
            if (hasLocationPermission(appContext) && hour in 6..22) {
                val location = fusedLocationProviderClient.lastLocation.await()

                val point = DalrevioPoint(location.latitude, location.longitude, null)

                // A failed fetch is only logged, and the run still returns Result.success.
                val result =
                    basicDataUseCase.run(point, 3)

                result.onFailure { throwable ->
                    Logger.e(
                        "Failed to fetch nearest installation for notification",
                        throwable
                    )
                }

                result.onSuccess { measurements: BasicMeasurements ->

                    val percent = preferenceStore.nearbyNotificationIndexValue.first()
                    val indexType: AirQualityIndex = preferenceStore.indexType.first()
                    val pollution: Double = preferenceStore.notificationPollutionLevel.first()
                    // This is the index value stored by the last run. It serves as the lower or
                    // upper end of the crossing check, depending on direction.
                    val perCent: Int = percent
                    val address: String = measurements.address
                    val airQualityIndexValue = measurements.indexValue.getIndex()

                    // A null index skips notifying and leaves the stored value unchanged.
                    airQualityIndexValue?.let {
                        val currentValue = it.toInt()
                        // Both sides are truncated to Int. Example: stored 60, current 40, level
                        // 50.9 gives threshold 50, and 50 in 40 until 60 takes the decreased
                        // branch. Stored 40, current 60 takes the increased one. Equal values give
                        // an empty range, and a rise ending exactly on 50 does not notify.
                        val threshold = pollution.toInt()
                        // Notify only when the configured level was crossed since the last stored value
                        if (threshold in currentValue until perCent) {
                            // The title shows the configured level, not the measured value. No
                            // point is passed, so tapping opens the activity without location
                            // extras.
                            NotificationBuilder.showNotification(
                                context = appContext,
                                increased = false,
                                value = pollution,
                                indexName = indexType.simpleName,
                                address = address,
                                isFavourite = false
                            )
                        } else if (threshold in perCent until currentValue) {
                            NotificationBuilder.showNotification(
                                context = appContext,
                                increased = true,
                                value = pollution,
                                indexName = indexType.simpleName,
                                address = address,
                                isFavourite = false
                            )
                        }
                        // This is stored after every non-null reading, notified or not, so the
                        // next run measures crossings from here.
                        preferenceStore.changeNearbyNotificationIndexValue(currentValue)
                    } ?: Logger.w(tag = "Notification nearby") { "Index value for: $point is null" }
                }
            }

            return Result.success()
        } catch (exception: Exception) {
            Logger.w("NearbyLocationNotificationWorker got an error", exception)
            return Result.failure()
        }
    }

    companion object {
        const val UNIQUE_WORK_NAME = "notificationNearbyWork"
    }

}
