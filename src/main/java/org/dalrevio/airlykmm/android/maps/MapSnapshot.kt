/*
 * Renders a fixed map preview for a location by briefly showing a live map view, styling it,
 * locking its controls, centring it at a zoom derived from the distance, and capturing a bitmap
 * once a frame is fully rendered. A flag set on each location change switches the box to the live
 * view, and the capture coroutine clears it so the bitmap image takes over. A loading card shows
 * until the first bitmap exists. A gradient bar of the current index's level colours sits at the
 * bottom-left, and tapping the image reports the location as a point.
 */
package org.dalrevio.airlykmm.android.maps

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color as AndroidColor
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import co.touchlab.kermit.Logger
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.maps.MapboxMap
import kotlin.coroutines.resume
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import org.dalrevio.airlykmm.android.commonui.LocalIndexType
import org.dalrevio.airlykmm.android.commonui.theme.isAppInDarkTheme
import org.dalrevio.airlykmm.android.dashboard.LoadingCard
import org.dalrevio.airlykmm.android.maps.utils.awaitMap
import org.dalrevio.airlykmm.android.maps.utils.rememberMapViewWithLifecycle
import org.dalrevio.airlykmm.android.maps.utils.setDalrevioStyle
import org.dalrevio.domain.model.AirQualityIndex
import org.dalrevio.domain.model.DalrevioAqiLevel
import org.dalrevio.domain.model.DalrevioIndexLevel
import org.dalrevio.domain.model.DalrevioLatLng
import org.dalrevio.domain.model.DalrevioPoint
import org.dalrevio.domain.model.CaqiLevel
import org.dalrevio.domain.model.DaqiLevel
import org.dalrevio.domain.model.PijpLevel
import org.dalrevio.domain.model.PollutantLayer
import org.dalrevio.domain.model.UsAqiLevel

@Composable
fun GoogleMapSnapshot(
  location: DalrevioLatLng,
  maxDistance: Int,
  pollutantLayer: PollutantLayer,
  onSnapshotClicked: (DalrevioPoint) -> Unit
) {
  val indexType = LocalIndexType.current
  val coroutineScope = rememberCoroutineScope()

  var mapBitmap: Bitmap? by remember { mutableStateOf(null) }

  val mapView = rememberMapViewWithLifecycle()
  val context = LocalContext.current
  var makeSnapshot by remember { mutableStateOf(false) }

  val inDarkTheme = isAppInDarkTheme()

  // Keyed on maxDistance, so the zoom is recomputed when the distance changes; for example, 4000
  // gives 11.0.
  var mapZoom by remember(maxDistance) { mutableStateOf(calculateZoom(maxDistance)) }

  // Runs on first composition and again whenever location changes, putting the live map back into
  // composition for a fresh capture.
  LaunchedEffect(location) {
    makeSnapshot = true
  }

  Box(
    modifier = Modifier
      .fillMaxWidth()
      .height(200.dp)
  ) {
    if (makeSnapshot) {
      AndroidView(
        factory = {
          mapView
        },
        modifier = Modifier.fillMaxSize(),
        update = { mapView ->
          coroutineScope.launch {
            val libreMap = mapView.awaitMap()
            // A styling failure is only logged and not rethrown, so the camera move and the
            // snapshot still go ahead.
            try {
              libreMap.setDalrevioStyle(
                context = context,
                isDarkTheme = inDarkTheme,
                indexType = indexType,
                layer = pollutantLayer
              )
            } catch (e: Exception) {
              Logger.e(e) {
                "Cannot set map style for parameters: index: $indexType, layer: $pollutantLayer"
              }
            }

            // Turning off the logo, attribution and compass keeps them out of the captured bitmap,
            // and disabling every gesture stops the short-lived live view from being moved.
            with(libreMap.uiSettings) {
              isAttributionEnabled = false
              isLogoEnabled = false
              isCompassEnabled = false
              isRotateGesturesEnabled = false
              isScrollGesturesEnabled = false
              isZoomGesturesEnabled = false
              isTiltGesturesEnabled = false
              isDoubleTapGesturesEnabled = false
            }

            val cameraUpdate = CameraUpdateFactory.newLatLngZoom(
              LatLng(location.latitude, location.longitude),
              mapZoom
            )

            // Any running camera transition is cancelled first so it cannot move the camera after
            // the jump to the target.
            libreMap.cancelTransitions()
            libreMap.moveCamera(cameraUpdate)

            // wait for a fully rendered frame before taking the snapshot
            mapBitmap = awaitSnapshot(mapView, libreMap)
            // Clearing the flag removes the AndroidView on the next composition and shows the
            // captured bitmap instead.
            makeSnapshot = false
          }
        }
      )
    } else {
      // With no bitmap yet, a loading card of the same 200 dp height fills the box.
      mapBitmap?.let {
        Image(
          bitmap = it.asImageBitmap(),
          contentDescription = "Map snapshot",
          modifier = Modifier
            .fillMaxWidth()
            .height(200.dp)
            .clickable {
              // The third argument is left null and the point is flagged with isDalrevio set to
              // true.
              onSnapshotClicked(
                DalrevioPoint(location.latitude, location.longitude, null, isDalrevio = true)
              )
            }
        )
      } ?: LoadingCard(height = 200.dp)
    }

    // The 180 degree rotation flips the vertical gradient, so the first level's colour appears at
    // the bottom of the bar.
    Box(
      modifier = Modifier
        .padding(start = 10.dp, bottom = 10.dp)
        .size(width = 6.dp, height = 60.dp)
        .rotate(180f)
        .align(Alignment.BottomStart)
        .background(
          brush = Brush.verticalGradient(getColorScale(indexType)),
        )
    )
  }
}

/**
 * Suspends until the map reports a fully rendered frame, then removes the listener so it fires
 * once and resumes with the snapshot bitmap only if the coroutine is still active. Partial frames
 * are ignored. The cancellation handler removes the listener if the caller is cancelled before a
 * full frame arrives.
 */
private suspend fun awaitSnapshot(mapView: MapView, libreMap: MapboxMap): Bitmap {
  return suspendCancellableCoroutine { continuation ->
    val idleListener = object : MapView.OnDidFinishRenderingFrameListener {
      override fun onDidFinishRenderingFrame(fully: Boolean) {
        if (fully) {
          mapView.removeOnDidFinishRenderingFrameListener(this)
          libreMap.snapshot { if (continuation.isActive) continuation.resume(it) }
        }
      }
    }
    continuation.invokeOnCancellation {
      mapView.removeOnDidFinishRenderingFrameListener(idleListener)
    }
    mapView.addOnDidFinishRenderingFrameListener(idleListener)
  }
}

private fun calculateZoom(maxDistance: Int): Double {
  // The ranges share their end points, and when takes the first match, so 3000 gives 12.0, 5000
  // gives 11.0, 10000 gives 10.0 and 50000 gives 9.0; negative values and values over 50000 fall
  // to 8.0.
  return when (maxDistance) {
    in 0..3000 -> 12.0
    in 3000..5000 -> 11.0
    in 5000..10000 -> 10.0
    in 10000..50000 -> 9.0
    else -> 8.0
  }
}

/**
 * Picks the level list for the given index and keeps its order, which sets the order of colours in
 * the gradient.
 */
private fun getColorScale(index: AirQualityIndex): List<Color> {
  val indices: List<DalrevioIndexLevel> = when (index) {
    AirQualityIndex.DALREVIO_CAQI -> CaqiLevel.values
    AirQualityIndex.DALREVIO_US_AQI -> UsAqiLevel.values
    AirQualityIndex.DALREVIO_DAQI -> DaqiLevel.values
    AirQualityIndex.DALREVIO_PIJP -> PijpLevel.values
    AirQualityIndex.DALREVIO_AQI -> DalrevioAqiLevel.values
  }

  // Each level's colour string is parsed by Android's parseColor, which throws
  // IllegalArgumentException for a string it cannot parse.
  return indices.map { Color(AndroidColor.parseColor(it.color)) }
}
