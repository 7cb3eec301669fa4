/*
 * Adapts the Play services fused location client to the reactive types of LocationProvider.
 * checkLocationSettings and locationStream each wrap one asynchronous Task into a single-shot
 * result. startLocationUpdates registers the shared callback, which pushes fixes into one
 * EventSubject that is returned to every caller. The provider observes the activity lifecycle, so
 * the callback is unregistered when the activity is destroyed. All request parameters come from
 * the LocationConfig given at construction.
 */
package eu.dalrevio.android.app.location

import android.annotation.SuppressLint
import android.location.Location
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import locationsource.LocationConfig
import locationsource.LocationProvider
import optional.OptionalResultCreate
import reactive.EventStream
import reactive.OptionalResult
import reactive.SingleResult
import single.SingleResultCreate
import subjects.EventSubject

class RxGoogleLocationProvider(activity: FragmentActivity, private val config: LocationConfig) : LocationProvider, LifecycleObserver {

  init {
    // Registering at construction ties onDestroyActivity to this activity's lifecycle from the
    // start.
    activity.lifecycle.addObserver(this)
  }

  private val fusedClient: FusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(activity)

  /**
   * Shared by all callers of startLocationUpdates, so restarting updates keeps existing
   * subscribers attached to the same subject.
   */
  private val locationSubject = EventSubject<Location>()

  private val locationCallback = object : LocationCallback() {
    override fun onLocationResult(locationResult: LocationResult?) {
      super.onLocationResult(locationResult)
      // Only the most recent location of a batch is published
      locationResult?.locations?.takeIf { it.isNotEmpty() }?.run { locationSubject.publish(last()) }
    }
  }

  private val settingsClient = LocationServices.getSettingsClient(activity)

  private val locationRequest = LocationRequest().apply {
    interval = config.interval
    fastestInterval = config.fastestInterval
    smallestDisplacement = config.smallestDisplacement
    priority = LocationRequest.PRIORITY_HIGH_ACCURACY
  }

  override fun checkLocationSettings(): SingleResult<Boolean> {
    val settingsRequest = LocationSettingsRequest.Builder()
      .addLocationRequest(locationRequest)
      .build()

    return SingleResultCreate<Boolean> { emitter ->
      settingsClient
        .checkLocationSettings(settingsRequest)
        .addOnSuccessListener {
          val state = it?.locationSettingsStates

          // Emits true only when all four flags hold. For example, GPS present but location
          // unusable gives false. A null states object also gives false rather than an error.
          emitter.onSuccess(
            state != null
                && state.isGpsPresent
                && state.isNetworkLocationPresent
                && state.isLocationPresent
                && state.isLocationUsable
          )
        }
        .addOnFailureListener { emitter.onError(it) }
    }
  }

  /**
   * Completes empty when the client has no cached last location, so subscribers must handle the
   * no-value case.
   */
  @SuppressLint("MissingPermission")
  override fun locationStream(): OptionalResult<Location> = OptionalResultCreate<Location> { emitter ->
    fusedClient.lastLocation
      .addOnSuccessListener { location ->
        if (location != null) emitter.onSuccess(location) else emitter.onComplete()
      }
      .addOnFailureListener { emitter.onError(it) }
  }

  @SuppressLint("MissingPermission")
  override fun startLocationUpdates(): EventStream<Location> {
    // Removing before requesting means each call starts from a fresh registration of the one
    // shared callback.
    fusedClient.removeLocationUpdates(locationCallback)
    fusedClient.requestLocationUpdates(LocationRequest().apply {
      interval = config.interval
      fastestInterval = config.fastestInterval
      smallestDisplacement = config.smallestDisplacement
      priority = LocationRequest.PRIORITY_HIGH_ACCURACY
    }, locationCallback, Looper.getMainLooper())

    return locationSubject
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
  fun onDestroyActivity() {
    // Only the callback registration is removed here, and locationSubject gets no completion
    // event.
    fusedClient.removeLocationUpdates(locationCallback)
  }
}
