/*
 * Host side of the device location under Robolectric (no Google Play services here). A Robolectric
 * shadow of play-services-location's LocationServices: the fused location client it hands out reads
 * and follows Android's LocationManager, which the host fills (ShadowLocationManager.simulateLocation),
 * and like Google's client fails its location calls with a SecurityException without a location permission.
 * Use with @Config(shadows = [ShadowLocationServices::class], instrumentedPackages = [GMS_LOCATION]).
 */
package location

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.Context
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.Tasks
import java.lang.reflect.Proxy
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

const val GMS_LOCATION = "com.google.android.gms.location"

@Implements(LocationServices::class)
class ShadowLocationServices {
    companion object {
        @JvmStatic
        @Implementation
        fun getFusedLocationProviderClient(context: Context): FusedLocationProviderClient =
            hostFusedClient(context)
    }
}

/** Only the calls the program makes: request/remove updates with a callback on a looper, and the last location. */
private fun hostFusedClient(context: Context): FusedLocationProviderClient {
    val locationManager = context.getSystemService(LocationManager::class.java)!!
    val permitted = { listOf(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION).any { context.checkSelfPermission(it) == PERMISSION_GRANTED } }
    val listeners = mutableMapOf<LocationCallback, LocationListener>()
    return Proxy.newProxyInstance(
        FusedLocationProviderClient::class.java.classLoader,
        arrayOf(FusedLocationProviderClient::class.java)
    ) { _, method, args ->
        val callback = args?.firstOrNull { it is LocationCallback } as LocationCallback?
        when {
            method.name != "removeLocationUpdates" && !permitted() ->
                Tasks.forException<Any>(SecurityException("Client must have ACCESS_COARSE_LOCATION or ACCESS_FINE_LOCATION permission"))
            callback != null && method.name == "requestLocationUpdates" -> {
                val looper = args!!.firstOrNull { it is Looper } as Looper? ?: Looper.getMainLooper()
                val listener = LocationListener { callback.onLocationResult(LocationResult.create(listOf(it))) }
                listeners[callback] = listener
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0f, listener, looper)
                locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)?.let { last: Location ->
                    Handler(looper).post { if (listeners[callback] === listener) listener.onLocationChanged(last) }
                }
                Tasks.forResult(null)
            }
            callback != null && method.name == "removeLocationUpdates" -> {
                listeners.remove(callback)?.let { locationManager.removeUpdates(it) }
                Tasks.forResult(null)
            }
            method.name == "getLastLocation" ->
                Tasks.forResult(locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER))
            else -> throw UnsupportedOperationException("${method.name} is not used by the program")
        }
    } as FusedLocationProviderClient
}
