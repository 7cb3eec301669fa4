package org.dalrevio.airlykmm.android.maps.utils

import android.content.Context
import android.content.IntentFilter
import android.hardware.SensorManager
import android.os.Bundle
import android.view.WindowManager

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleObserver

import com.google.android.gms.internal.measurement.l4_2
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.Point
import com.mapbox.mapboxsdk.location.LocationComponent
import com.mapbox.mapboxsdk.location.LocationComponentActivationOptions
import com.mapbox.mapboxsdk.location.LocationComponentOptions
import com.mapbox.mapboxsdk.location.a0_2
import com.mapbox.mapboxsdk.location.d_2
import com.mapbox.mapboxsdk.location.e_2
import com.mapbox.mapboxsdk.location.f_2
import com.mapbox.mapboxsdk.location.j_2
import com.mapbox.mapboxsdk.location.m_2
import com.mapbox.mapboxsdk.location.p_2
import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback
import com.mapbox.mapboxsdk.maps.Style
import com.mapbox.mapboxsdk.net.ConnectivityReceiver
import com.mapbox.mapboxsdk.storage.FileSource
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource

import h1.c_2

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.math.max

import kotlinx.coroutines.h0_2

import org.dalrevio.domain.model.AirQualityIndex
import org.dalrevio.domain.model.DalrevioAqiLevel
import org.dalrevio.domain.model.DalrevioPoint
import org.dalrevio.domain.model.CaqiLevel
import org.dalrevio.domain.model.DaqiLevel
import org.dalrevio.domain.model.PijpLevel
import org.dalrevio.domain.model.PollutantLayer
import org.dalrevio.domain.model.UsAqiLevel

import java.io.IOException

fun LocationComponent.activate(
    context: Context,
    style: Style,
) {
    // Block 85 sets n, so once it is set every later call returns here without touching the
    // component.
    if (n) {
        return
    }
    val defaultLocationOptions = LocationComponentOptions
        .Builder(LocationComponentOptions.a(context))
        .apply { I = true }
        .a()
    val locationComponentActivationOptions = buildLocationComponentActivationOptions(
        context = context,
        style = style,
        locationOptions = defaultLocationOptions
    )
    val locationComponentOptions = locationComponentActivationOptions.d
        ?: LocationComponentOptions.a(locationComponentActivationOptions.a)

    val activationContext = locationComponentActivationOptions.a
    val locationComponentDisabled = !n
    val contextualMapboxMap = a
    val animatorScale = locationComponentOptions.d0
    val mapPadding = locationComponentOptions.U

    if (locationComponentDisabled) {
        n = true
        val mapboxMapStyle = locationComponentActivationOptions.b
        if (!mapboxMapStyle.f) {
            throw IllegalStateException("Style is invalid, provide the most recently loaded one.")
        }
        c = locationComponentOptions

        o = false
        val mapCallbacks = contextualMapboxMap.f as MapView.c_2
        mapCallbacks.`this$0`.N.f.add(D)
        mapCallbacks.`this$0`.N.g.add(E)
        val deviceEngine = d_2()
        val locationEngineCallback = c_2()
        val times = l4_2(activationContext)
        i = m_2(
            contextualMapboxMap,
            mapboxMapStyle,
            deviceEngine,
            locationEngineCallback,
            times,
            locationComponentOptions,
            J
        )
        j = f_2(
            activationContext,
            contextualMapboxMap,
            b,
            I,
            locationComponentOptions,
            G
        )
        // h0_2.A and p_2.a are created only on first use, then shared by every later activation.
        if (h0_2.A == null) {
            h0_2.A = h0_2(null)
        }
        if (p_2.a == null) {
            p_2.a = p_2()
        }
        k = e_2(
            contextualMapboxMap.c,
            h0_2.A,
            p_2.a,
        ).apply {
            g = animatorScale
        }
        val systemService = activationContext.getSystemService(Context.WINDOW_SERVICE)
        // getSystemService may return null; h is only assigned when both services are present.
        val windowManager = systemService as WindowManager?
        val systemService1 = activationContext.getSystemService(Context.SENSOR_SERVICE)
        val sensorManager = systemService1 as SensorManager?
        if (windowManager != null && sensorManager != null) {
            h = j_2(windowManager, sensorManager)
        }
        t = a0_2(F, locationComponentOptions)
        // The padding array is read at indices 0 to 3, so it needs at least four entries.
        if (mapPadding != null) {
            contextualMapboxMap.i(mapPadding[0], mapPadding[1], mapPadding[2], mapPadding[3])
        }
        b()
        val locationLayer = i
        // The layer is reconfigured only when a is not already 18.
        if (locationLayer.a != 18) {
            locationLayer.a = 18
            locationLayer.g(locationLayer.d)
            locationLayer.c(locationLayer.d)
            if (!locationLayer.g) {
                locationLayer.f()
            }
            locationLayer.e.a()
        }
        l(true)
        k(true)
        f(8)
        c()
    }
    b()
    c = locationComponentOptions
    val currentStyle = contextualMapboxMap.d()

    if (currentStyle != null) {
        i.a(locationComponentOptions)
        j.c(locationComponentOptions)
        val staleStateManager = t
        val enableStaleState = locationComponentOptions.S
        // When stale state is being turned off while it was on, pending callbacks are dropped and
        // b.a(false) is signalled before the flag is overwritten.
        if (enableStaleState) {
            staleStateManager.d
        } else if (staleStateManager.a) {
            staleStateManager.c.removeCallbacksAndMessages(null)
            staleStateManager.b.a(false)
        }
        staleStateManager.a = enableStaleState
        staleStateManager.e = locationComponentOptions.T
        val staleHandler = staleStateManager.c
        // A pending message 1 is rescheduled with the new delay e; when none is pending, no timer
        // is started here.
        if (staleHandler.hasMessages(1)) {
            staleHandler.removeCallbacksAndMessages(null)
            staleHandler.sendEmptyMessageDelayed(1, staleStateManager.e)
        }
        k.g = animatorScale
        k.j = locationComponentOptions.e0
        k.k = locationComponentOptions.f0
        if (locationComponentOptions.g0) {
            h()
        } else {
            k.a(9)
            i.j.d(false)
        }
        if (mapPadding != null) {
            contextualMapboxMap.i(
                mapPadding[0],
                mapPadding[1],
                mapPadding[2],
                mapPadding[3]
            )
        }
    }
    val locationEngineRequest = locationComponentActivationOptions.c
    if (locationEngineRequest != null) {
        b()
        e = locationEngineRequest
        g(d)
    }
    // When e is set, an engine built from the application context replaces the one set above;
    // otherwise g(null) clears it.
    if (locationComponentActivationOptions.e) {
        val applicationContext = activationContext.applicationContext
        val locationEngine = ce.e_2(ce.h_2(applicationContext))
        g(locationEngine)
    } else {
        g(null)
    }
    b()
    p = true
    c()
    j.l = true
    f(8)
}

/**
 * suspendCoroutine allows a single resume, so a second onMapReady call for this callback would
 * throw IllegalStateException. Cancelling the caller does not stop the wait.
 */
suspend inline fun MapView.awaitMap() = suspendCoroutine<MapboxMap> { continuation ->
    a(
        object : OnMapReadyCallback {
            override fun onMapReady(mapboxMap: MapboxMap) {
                continuation.resume(mapboxMap)
            }
        }
    )
}

/**
 * resetSelection and setUserMarker suspend here until the style has loaded.
 */
suspend inline fun MapboxMap.awaitStyleLoaded() = suspendCoroutine<Style> { continuation ->
    e(
        object : Style.OnStyleLoaded {
            override fun onStyleLoaded(style: Style) {
                continuation.resume(style)
            }
        }
    )
}

private fun buildLocationComponentActivationOptions(
    context: Context?,
    style: Style?,
    locationOptions: LocationComponentOptions?,
): LocationComponentActivationOptions {
    // Every activation uses this request: 750L passed to the builder and to c, with b set to 0.
    val locationEngineRequestBuilder = ce.f_2.a_2(750L).apply {
        c = 750L
        b = 0
    }
    val locationEngineRequest = ce.f_2(locationEngineRequestBuilder)

    // Checks run in this order: a null context or style throws NullPointerException, while an
    // unloaded style throws IllegalArgumentException from require.
    if (context == null) {
        throw NullPointerException("Context in LocationComponentActivationOptions is null.")
    }
    if (style == null) {
        throw NullPointerException(
            "Style in LocationComponentActivationOptions is null. " +
                    "Make sure the Style object isn't null. " +
                    "Wait for the map to fully load before passing the " +
                    "Style object to LocationComponentActivationOptions."
        )
    }
    require(style.f) {
        "Style in LocationComponentActivationOptions isn't fully loaded. " +
                "Wait for the map to fully load before passing the " +
                "Style object to LocationComponentActivationOptions."
    }
    return LocationComponentActivationOptions(context, style, locationEngineRequest, locationOptions, true)
}

fun Feature?.getColor(indexType: AirQualityIndex): String? {
    if (this == null) {
        return null
    }
    // "level" must be present and numeric for toInt() to succeed.
    val level = getNumberProperty("level").toInt()
    return when (indexType) {
        // Levels are 1-based. Level 3 maps to index 2, and 0 or a negative level maps to index 0.
        // A level above the table size throws IndexOutOfBoundsException.
        AirQualityIndex.DALREVIO_CAQI -> CaqiLevel.values[max(level - 1, 0)].color
        AirQualityIndex.DALREVIO_US_AQI -> UsAqiLevel.values[max(level - 1, 0)].color
        AirQualityIndex.DALREVIO_DAQI -> DaqiLevel.values[max(level - 1, 0)].color
        AirQualityIndex.DALREVIO_AQI -> DalrevioAqiLevel.values[max(level - 1, 0)].color
        AirQualityIndex.DALREVIO_PIJP -> PijpLevel.values[max(level - 1, 0)].color
    }
}

@Composable
fun rememberMapViewWithLifecycle(): MapView {
    val context = LocalContext.current
    // remember keeps the same MapView across recompositions, so map state survives them.
    val mapView = remember {
        MapView(context)
    }
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    // Keyed on lifecycle and mapView. When either changes, onDispose removes the observer from the
    // old lifecycle before a new one is registered.
    DisposableEffect(lifecycle, mapView) {
        val lifecycleObserver = mapView.getMapLifecycleObserver()
        lifecycle.a(lifecycleObserver)
        onDispose {
            lifecycle.c(lifecycleObserver)
        }
    }
    return mapView
}

private fun MapView.getMapLifecycleObserver(): LifecycleObserver =
    LifecycleEventObserver { _, event ->
        when (event) {
            Lifecycle.Event.ON_CREATE -> {
                val savedInstanceState = Bundle()
                if (savedInstanceState.getBoolean(
                        "mapbox_savedState",
                        false
                    )
                ) {
                    P = savedInstanceState
                }
            }
            Lifecycle.Event.ON_START -> {
                // Q stops a repeated ON_START from counting the receiver twice or activating the
                // file source twice.
                if (!Q) {
                    val connectivityReceiver = ConnectivityReceiver.a(context)
                    // c counts users across MapViews, so only the first user registers the
                    // broadcast receiver.
                    if (connectivityReceiver.c == 0) {
                        val filter = IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")
                        connectivityReceiver.b.registerReceiver(connectivityReceiver, filter)
                    }
                    connectivityReceiver.c++
                    FileSource.b(context).activate()
                    Q = true
                }
                C?.let { mapboxMap ->
                    mapboxMap.m = true
                    mapboxMap.j.q = true
                    mapboxMap.j.c()
                }
                G?.onStart()
            }
            Lifecycle.Event.ON_RESUME -> {
                G?.onResume()
            }
            Lifecycle.Event.ON_PAUSE -> {
                G?.onPause()
            }
            Lifecycle.Event.ON_STOP -> {
                E?.let { attributionListener ->
                    attributionListener.z.javaClass
                    val dialogManager = attributionListener.y
                    if (dialogManager.B != null && dialogManager.B.isShowing) {
                        dialogManager.B.dismiss()
                    }
                }
                // Stop runs in reverse of start: map C, then G, then the connectivity and
                // file-source release.
                C?.let { mapboxMap ->
                    N.a()
                    mapboxMap.m = false
                    mapboxMap.j.d()
                    mapboxMap.j.q = false
                }
                G?.onStop()
                if (Q) {
                    val connectivityReceiver = ConnectivityReceiver.a(context)
                    // The decrement happens before the comparison, so only the last user
                    // unregisters the receiver.
                    if (--connectivityReceiver.c == 0) {
                        connectivityReceiver.b.unregisterReceiver(ConnectivityReceiver.e)
                    }
                    FileSource.b(context).deactivate()
                    Q = false
                }
            }
            Lifecycle.Event.ON_DESTROY -> {
                e()
            }
            else -> throw IllegalStateException()
        }
    }

suspend fun MapboxMap.resetSelection() {
    val style = awaitStyleLoaded()
    // A style without a "SELECTED" source yields null and nothing is cleared. A source of another
    // type under that id makes the cast throw ClassCastException.
    val source = style.h("SELECTED") as GeoJsonSource?
    source?.b(FeatureCollection.fromFeatures(emptyArray<Feature>()))
}

// The style JSON comes from the raw resource style_<index>_<layer>_<dark|light>.
@Throws(IOException::class)
fun MapboxMap.setDalrevioStyle(context: Context, isDarkTheme: Boolean, indexType: AirQualityIndex, layer: PollutantLayer) {
    // For example, DALREVIO_CAQI with a light theme gives "style_dalrevio_caqi_<layer>_light", where
    // <layer> is the lowercased layer name.
    val styleName = StringBuilder("style_")
        .append(indexType.name.lowercase())
        .append('_')
        .append(layer.name.lowercase())
        .append('_')
        .append(if (isDarkTheme) "dark" else "light").toString()
    // getIdentifier returns 0 when no raw resource has this name.
    val styleId = context.resources.getIdentifier(styleName, "raw", context.packageName)
    val styleBuilder = Style.Builder().apply {
        // A null result from readRawResource becomes an empty style JSON string.
        d = ResourceReader.readRawResource(context, styleId) ?: ""
    }
    j(styleBuilder)
}

suspend fun MapboxMap.setUserMarker(userPosition: DalrevioPoint, color: String? = null) {
    val style = awaitStyleLoaded()
    // The feature always carries "dalrevio". "color" is added only when a colour is given, so styles
    // must handle a missing "color".
    val source = style.h("SELECTED") as GeoJsonSource?
    source?.a(
        Feature.fromGeometry(
            Point.fromLngLat(userPosition.longitude, userPosition.latitude)
        ).apply {
            addBooleanProperty("dalrevio", userPosition.isDalrevio)
            color?.let { addStringProperty("color", it) }
        }
    )
}

fun Feature?.toDalrevioPoint(): DalrevioPoint? {
    // GeoJSON stores positions as [longitude, latitude], so index 1 is latitude and index 0 is
    // longitude.
    val latitude = (this?.geometry() as? Point)?.coordinates()?.get(1)
    val longitude = (this?.geometry() as? Point)?.coordinates()?.get(0)
    val isDalrevio = this?.getBooleanProperty("dalrevio") ?: false
    // A null feature or a non-Point geometry gives null. For a null feature isDalrevio falls back to
    // false.
    return if (latitude != null && longitude != null) {
        DalrevioPoint(latitude, longitude, null, isDalrevio)
    } else {
        null
    }
}
