/*
 * Refreshes every placed current-location Glance widget from a background WorkManager job. doWork
 * first marks all widgets as loading. If no location permission is granted, it stores a
 * missing-permission state. Otherwise it gets a position, preferring a fresh fix and falling back
 * to the last known one. It then fetches a measurement for that point and saves either a success
 * state or an error state. Each state change goes through updateWidgetState, which writes the
 * widget's preferences and then redraws it.
 */
package org.dalrevio.airlykmm.android.widget.currentlocation

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Looper
import androidx.core.content.ContextCompat
import androidx.datastore.preferences.core.MutablePreferences
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.state.updateAppWidgetState
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.tasks.await
import org.dalrevio.airlykmm.android.widget.utils.WidgetStateHelper
import org.dalrevio.airlykmm.infrastructure.datasource.BasicMeasurementDataSource
import org.dalrevio.domain.contracts.UserPreferences
import org.dalrevio.domain.model.DalrevioLatLng
import org.dalrevio.domain.model.DalrevioPoint
import org.dalrevio.domain.model.SmallWidgetItem
import org.dalrevio.domain.model.TemperatureUnit
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

class CurrentLocationWidgetWorker(
  private val appContext: Context,
  workerParams: WorkerParameters,
  private val dataSource: BasicMeasurementDataSource,
  private val userPrefs: UserPreferences,

  ) : CoroutineWorker(appContext, workerParams) {

  private val fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(appContext)

  /**
   * True when either fine or coarse location is granted, so coarse-only access still lets the
   * worker run.
   */
  private fun hasLocationPermission(context: Context) =
    ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED

      || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED

  @SuppressLint("MissingPermission")
  private suspend fun requestLocation(): DalrevioLatLng? {
    // Gives up after TWO_SEC_TIMEOUT and yields null. The cancellation this causes runs the
    // invokeOnCancellation handler below.
    return withTimeoutOrNull(CurrentLocationWidgetWorker.TWO_SEC_TIMEOUT) {
      suspendCancellableCoroutine<DalrevioLatLng?> { cont ->
        val request = LocationRequest()
          .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)

        val locationCallback = object : LocationCallback() {
          override fun onLocationResult(locationResult: LocationResult) {
            val lastLocation = locationResult.lastLocation
            // The isActive check means only the first non-null fix resumes the coroutine. The
            // callback then unregisters itself so no further updates arrive.
            if (cont.isActive && lastLocation != null) {
              cont.resume(DalrevioLatLng(lastLocation.latitude, lastLocation.longitude))
              fusedLocationProviderClient.removeLocationUpdates(this)
            }
          }
        }
        // Unregisters the callback when the timeout cancels the wait, so the location request does
        // not keep running after the worker moves on.
        cont.invokeOnCancellation {
          fusedLocationProviderClient.removeLocationUpdates(locationCallback)
        }

        // Callbacks are delivered on the main looper. If registering the request fails, the
        // coroutine resumes with null, which sends doWork to the last-known-location fallback.
        fusedLocationProviderClient
          .requestLocationUpdates(request, locationCallback, Looper.getMainLooper())
          .addOnFailureListener {
            if (cont.isActive) cont.resume(null)
          }
      }
    }
  }

  /**
   * For each widget id, the preferences are written first and the widget is redrawn afterwards, so
   * the redraw reads the new state.
   */
  private suspend fun updateWidgetState(glanceIds: List<GlanceId>, update: (MutablePreferences) -> Unit) {
    glanceIds.forEach { glanceId ->
      val widget = CurrentLocationGlanceWidget()
      updateAppWidgetState(appContext, glanceId) { prefs ->
        update(prefs)
      }
      widget.update(appContext, glanceId)
    }
  }

  override suspend fun doWork(): Result {
    val glanceIds = GlanceAppWidgetManager(appContext)
        .getGlanceIds(CurrentLocationGlanceWidget::class.java)

    // Runs before the try block, so every later outcome overwrites this loading state.
    updateWidgetState(glanceIds, { WidgetStateHelper.setLoading(it) })
    try {
      if (!hasLocationPermission(appContext)) {
        updateWidgetState(glanceIds, { WidgetStateHelper.setMissingPermission(it) })
        // A missing permission counts as a successful run, because the widget already shows the
        // missing-permission state.
        return Result.success()
      }

      // Reached when the fresh request timed out or failed.
      val location = requestLocation() ?: run {
        fusedLocationProviderClient.lastLocation.await().let { DalrevioLatLng(it.latitude, it.longitude) }
      }

      val indexType = userPrefs.indexType.first()

      val measurementResult = dataSource.fetch(DalrevioPoint(location.latitude, location.longitude, null))
      if (measurementResult.isSuccess) {
        measurementResult.getOrThrow().let {
          // Index and temperature stay null when the measurement lacks them.
          val smallWidgetItem = SmallWidgetItem(it.indexValue.getIndex()?.toDouble(), it.indexValue.color, it.temperature?.value?.toDouble(), it.address)
          // Falls back to Celsius when the measurement has no temperature unit.
          val temperatureUnit = it.temperature?.enumUnit ?: TemperatureUnit.CELSIUS
          // Time of this refresh, formatted in the device's short time style.
          val formattedDate = DateTime.now().toString(DateTimeFormat.shortTime())
          val successState = WidgetState(
            smallWidgetItem, location, null,
            indexType, temperatureUnit, formattedDate, false, false, false
          )
          updateWidgetState(glanceIds) { WidgetStateHelper.save(it, successState) }
        }
      }

      // A failed fetch shows the error state but still reports success to WorkManager.
      if (measurementResult.isFailure) {
        updateWidgetState(glanceIds, { WidgetStateHelper.setError(it) })
      }

      return Result.success()
    } catch (e: Exception) {
      // Any thrown exception shows the error state on all widgets and reports the work as failed.
      updateWidgetState(glanceIds, { WidgetStateHelper.setError(it) })
      return Result.failure()
    }
  }

  companion object {
    /**
     * Time limit for a fresh fix, in milliseconds.
     */
    private const val TWO_SEC_TIMEOUT = 2_000L
  }
}
