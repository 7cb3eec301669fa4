/*
 * Glue code that ties a map view to Compose and coroutines, then draws air-quality styles and a
 * selection marker on it. rememberMapViewWithLifecycle gives a view whose callbacks follow the
 * host lifecycle, awaitMap suspends until its map is ready, and setDalrevioStyle loads a
 * raw-resource style. Location activation and the marker helpers first need a fully loaded style,
 * which awaitStyleLoaded waits for. resetSelection and setUserMarker share the "SELECTED" GeoJSON
 * source: each call replaces its whole content. The Feature helpers read level colours and points
 * from map features.
 */
package org.dalrevio.airlykmm.android.maps.utils

import android.content.Context
import android.os.Bundle

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleObserver

import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.Point
import com.mapbox.mapboxsdk.location.LocationComponent
import com.mapbox.mapboxsdk.location.LocationComponentActivationOptions
import com.mapbox.mapboxsdk.location.LocationComponentOptions
import com.mapbox.mapboxsdk.location.engine.LocationEngineRequest
import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback
import com.mapbox.mapboxsdk.maps.Style
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.math.max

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
    // Once activated, every later call returns here without touching the component.
    if (isLocationComponentActivated) {
        return
    }
    // The location puck pulses. All other options keep their builder defaults.
    val defaultLocationOptions = LocationComponentOptions
        .builder(context)
        .pulseEnabled(true)
        .build()
    val locationComponentActivationOptions = buildLocationComponentActivationOptions(
        context = context,
        style = style,
        locationOptions = defaultLocationOptions
    )
    activateLocationComponent(locationComponentActivationOptions)
    // This is enabled only after activateLocationComponent, because the component has to be
    // activated before it can be enabled.
    isLocationComponentEnabled = true
}

/**
 * Suspends until getMapAsync delivers the map. The continuation is resumed from the ready
 * callback.
 */
suspend inline fun MapView.awaitMap() = suspendCoroutine<MapboxMap> { continuation ->
    getMapAsync(
        object : OnMapReadyCallback {
            override fun onMapReady(mapboxMap: MapboxMap) {
                continuation.resume(mapboxMap)
            }
        }
    )
}

/**
 * Suspends until getStyle reports a loaded style, so callers can read sources and layers from it.
 */
suspend inline fun MapboxMap.awaitStyleLoaded() = suspendCoroutine<Style> { continuation ->
    getStyle(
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
    // The request asks for updates every 750 ms, and 750 ms is also the fastest interval accepted.
    val locationEngineRequestBuilder = LocationEngineRequest.Builder(750L).apply {
        setFastestInterval(750L)
        setPriority(0)
    }
    val locationEngineRequest = locationEngineRequestBuilder.build()

    // The parameters are nullable but are checked here: a null context or style throws
    // NullPointerException.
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
    // A style that is present but not fully loaded fails with IllegalArgumentException from
    // require.
    require(style.isFullyLoaded) {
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
    // The levels are 1-based and the tables are 0-based. For example, level 3 reads index 2, and
    // level 0 or a negative level is clamped to index 0.
    val level = getNumberProperty("level").toInt()
    // The when covers every AirQualityIndex constant shown, and each one reads its own level
    // table.
    return when (indexType) {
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
    // remember keeps a single MapView for as long as this call stays in the composition.
    val mapView = remember {
        MapView(context)
    }
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    // Keying on lifecycle and mapView moves the observer when either one changes. onDispose
    // detaches it, so a disposed composable stops forwarding events.
    DisposableEffect(lifecycle, mapView) {
        val lifecycleObserver = mapView.getMapLifecycleObserver()
        // An added observer is replayed the events up to the lifecycle's current state, so the
        // view still gets onCreate, onStart and so on when it is attached late.
        lifecycle.addObserver(lifecycleObserver)
        onDispose {
            lifecycle.removeObserver(lifecycleObserver)
        }
    }
    return mapView
}

private fun MapView.getMapLifecycleObserver(): LifecycleObserver =
    LifecycleEventObserver { _, event ->
        when (event) {
            // A new empty Bundle is passed on each create, so no saved map state is restored.
            Lifecycle.Event.ON_CREATE -> onCreate(Bundle())
            Lifecycle.Event.ON_START -> onStart()
            Lifecycle.Event.ON_RESUME -> onResume()
            Lifecycle.Event.ON_PAUSE -> onPause()
            Lifecycle.Event.ON_STOP -> onStop()
            Lifecycle.Event.ON_DESTROY -> onDestroy()
            else -> throw IllegalStateException()
        }
    }

suspend fun MapboxMap.resetSelection() {
    val style = awaitStyleLoaded()
    // If the style has no "SELECTED" source, the call does nothing.
    val source = style.getSource("SELECTED") as GeoJsonSource?
    source?.setGeoJson(FeatureCollection.fromFeatures(emptyArray<Feature>()))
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
        fromJson(ResourceReader.readRawResource(context, styleId) ?: "")
    }
    // The style loads asynchronously, so code that needs it should call awaitStyleLoaded.
    setStyle(styleBuilder)
}

suspend fun MapboxMap.setUserMarker(userPosition: DalrevioPoint, color: String? = null) {
    // Waiting for the style comes first, because the source can only be read from a loaded style.
    val style = awaitStyleLoaded()
    // The feature always carries "dalrevio". "color" is added only when a colour is given, so styles
    // must handle a missing "color".
    val source = style.getSource("SELECTED") as GeoJsonSource?
    source?.setGeoJson(
        Feature.fromGeometry(
            Point.fromLngLat(userPosition.longitude, userPosition.latitude)
        ).apply {
            addBooleanProperty("dalrevio", userPosition.isDalrevio)
            color?.let { addStringProperty("color", it) }
        }
    )
}

fun Feature?.toDalrevioPoint(): DalrevioPoint? {
    // GeoJSON Point coordinates are ordered longitude then latitude, so index 1 is the latitude
    // and index 0 is the longitude.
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
