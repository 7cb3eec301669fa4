/*
 * A WorkManager worker that, when fine location permission is granted, asks the fused location
 * provider for the last known location and then returns at once without waiting for that request.
 * Its dependencies are fetched through a Hilt entry point while the worker is constructed.
 * onStopped cancels the worker's cancellation token.
 */
package eu.dalrevio.android

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerParameters
import cancellation.CancellationSource
import com.google.android.gms.location.LocationServices
import dagger.hilt.android.EntryPointAccessors
import home.CurrentLocationWorkerEntryPoint
import home.HomeStore
import notification.NotificationPreferences
import preference.PreferenceStore

class CurrentLocationWorker(context: Context, params: WorkerParameters) :
    Worker(context, params) {
    /**
     * WorkManager builds this worker itself, so dependencies are pulled from the application-level
     * entry point rather than injected.
     */
    val entryPoint = EntryPointAccessors.fromApplication(context, CurrentLocationWorkerEntryPoint::class.java)

    val dataRepository = entryPoint.getDataRepository()

    val locationRepository = entryPoint.getLocationRepository()

    val apiClient = entryPoint.getApiClient()

    val userRepository = entryPoint.getUserRepository()

    var homeStore = HomeStore(applicationContext)

    var notificationPreferences = NotificationPreferences(
        applicationContext,
        PreferenceStore.create(PreferenceManager.getDefaultSharedPreferences(applicationContext)),
    )

    var locationTracker = entryPoint.getLocationTracker()

    /**
     * Read once when the worker is constructed, not on each doWork call.
     */
    var currentSetting = notificationPreferences.currentSetting()

    var cancellationToken = CancellationSource(0)

    override fun doWork(): Result {
        // Without fine location permission, no location request is made and the same result is
        // still returned.
        if (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.ACCESS_FINE_LOCATION)) {
            val locationProvider = LocationServices.getFusedLocationProviderClient(applicationContext)
            locationProvider
                .lastLocation
                .addOnSuccessListener { }
        }
        return ListenableWorker.Result.c_2()
    }

    /**
     * Called by WorkManager when the work is cancelled or its constraints no longer hold.
     */
    override fun onStopped() {
        super.onStopped()
        cancellationToken.cancel()
    }
}
