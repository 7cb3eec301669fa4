/*
 * Wraps the fused location provider in two coroutine forms: a continuous Flow of location fixes
 * and a one-shot suspend call. The flow registers a callback with the shared locationRequest and
 * unregisters it when collection stops. requestLocation builds its own request, turns the first
 * fix into a DalrevioLatLng, and gives up with null after two seconds. Both deliver callbacks on
 * the main looper and skip runtime permission checks, so callers need location permission
 * beforehand.
 */
package org.dalrevio.airlykmm.android.maps.utils

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.os.Looper
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlin.coroutines.resume
import org.dalrevio.domain.model.DalrevioLatLng
import timber.log.Timber

class GoogleLocationProvider(context: Context) {

    private val fusedLocationProviderClient: FusedLocationProviderClient =
        LocationServices.getFusedLocationProviderClient(context)
    /**
     * Used only by locationFlow: updates come about every 60 000 ms (60 * 1000), are suppressed
     * unless the device has moved the smallest displacement, and use balanced power accuracy.
     */
    private val locationRequest: LocationRequest = LocationRequest().apply {
        interval = 60 * 1000
        smallestDisplacement = 100f // 100 meters
        priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
    }

    @ExperimentalCoroutinesApi
    @SuppressLint("MissingPermission")
    fun locationFlow(): Flow<Location> = callbackFlow {

        val callback = object : LocationCallback() {
            override fun onLocationResult(result: LocationResult) {
                try {
                    // trySend never suspends; if the channel is closed or full, the returned
                    // failure is ignored. A null lastLocation throws here and is only logged.
                    trySend(result.lastLocation!!)
                } catch (e: Exception) {
                    Timber.e(e, "Error getting last location using fusedLocationProvider")
                }
            }
        }

        fusedLocationProviderClient.requestLocationUpdates(
            locationRequest,
            callback,
            Looper.getMainLooper()
        ).addOnFailureListener {
            // A failed registration ends the flow, and the collector receives that exception.
            close(it)
        }

        // Keeps the producer alive until collection is cancelled or the channel closes, then
        // unregisters the callback so updates stop.
        awaitClose { fusedLocationProviderClient.removeLocationUpdates(callback) }
    }

    @SuppressLint("MissingPermission")
    suspend fun requestLocation() =
        withTimeoutOrNull(2000) {
            suspendCancellableCoroutine<DalrevioLatLng?> { continuation ->
                val locationRequest = LocationRequest().apply {
                    priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
                }
                val locationCallback = object : LocationCallback() {
                    override fun onLocationResult(locationResult: LocationResult) {
                        // only the first result resumes the continuation
                        fusedLocationProviderClient.removeLocationUpdates(this)
                        if (continuation.isActive) {
                            continuation.resume(
                                DalrevioLatLng(
                                    locationResult.lastLocation!!.latitude,
                                    locationResult.lastLocation!!.longitude
                                )
                            )
                        }
                    }
                }
                // Handles the timeout path: cancellation before any fix unregisters the callback.
                continuation.invokeOnCancellation {
                    fusedLocationProviderClient.removeLocationUpdates(locationCallback)
                }
                fusedLocationProviderClient.requestLocationUpdates(
                    locationRequest,
                    locationCallback,
                    Looper.getMainLooper()
                ).addOnFailureListener { continuation.cancel() }
            }
        }
}
