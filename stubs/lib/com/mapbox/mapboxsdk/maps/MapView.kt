/*
 * Stand-in for the MapLibre (com.mapbox.mapboxsdk) MapView: the SDK draws with a native renderer that
 * cannot load on the JVM host. This plain View draws the style's background and the point features of
 * its GeoJSON sources as circles, turns a tap into a map click and a drag into a camera move, and
 * reports a rendered frame after each change, a full one once no source data is still loading.
 */
package com.mapbox.mapboxsdk.maps

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.os.Bundle
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.View
import com.mapbox.geojson.Point
import com.mapbox.mapboxsdk.camera.CameraPosition
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource
import kotlin.math.hypot

class MapView(context: Context) : View(context) {
    private val mapboxMap = MapboxMap(this)
    private val frameListeners = mutableListOf<OnDidFinishRenderingFrameListener>()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var lastTouch = PointF()
    private var dragging = false

    fun interface OnDidFinishRenderingFrameListener {
        fun onDidFinishRenderingFrame(fully: Boolean)
    }

    // The map is ready once the view is attached: the callback runs from the view's message queue.
    fun getMapAsync(callback: OnMapReadyCallback) {
        post { callback.onMapReady(mapboxMap) }
    }

    // No render thread, tile loading or connectivity listening to start, pause or stop here.
    fun onCreate(savedInstanceState: Bundle?) = Unit
    fun onStart() = Unit
    fun onResume() = Unit
    fun onPause() = Unit
    fun onStop() = Unit
    fun onDestroy() = frameListeners.clear()

    fun addOnDidFinishRenderingFrameListener(listener: OnDidFinishRenderingFrameListener) {
        frameListeners += listener
    }

    fun removeOnDidFinishRenderingFrameListener(listener: OnDidFinishRenderingFrameListener) {
        frameListeners -= listener
    }

    fun onMapChanged() {
        invalidate()
        post { frameListeners.toList().forEach { it.onDidFinishRenderingFrame((mapboxMap.style?.loading ?: 0) == 0) } }
    }

    override fun onDraw(canvas: Canvas) {
        val style = mapboxMap.style ?: return
        for (layer in style.layers) {
            if (layer.type == "background") canvas.drawColor(layer.color(null))
            if (layer.type != "circle") continue
            val source = layer.source?.let { style.getSource(it) } as? GeoJsonSource ?: continue
            for (feature in source.features) {
                val point = feature.geometry() as? Point ?: continue
                val screen = mapboxMap.projection.toScreenLocation(LatLng(point.latitude(), point.longitude()))
                paint.color = layer.color(feature)
                canvas.drawCircle(screen.x, screen.y, layer.radius() * resources.displayMetrics.density, paint)
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val touch = PointF(event.x, event.y)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> dragging = false
            MotionEvent.ACTION_MOVE -> {
                val distance = hypot(touch.x - lastTouch.x, touch.y - lastTouch.y)
                if (!mapboxMap.uiSettings.isScrollGesturesEnabled ||
                    (!dragging && distance < ViewConfiguration.get(context).scaledTouchSlop)
                ) return true
                dragging = true
                // The position under the finger stays under it: the centre moves the other way.
                val projection = mapboxMap.projection
                val center = projection.toScreenLocation(mapboxMap.cameraPosition.target ?: LatLng(0.0, 0.0))
                val target = projection.fromScreenLocation(PointF(center.x - touch.x + lastTouch.x, center.y - touch.y + lastTouch.y))
                mapboxMap.move(
                    CameraPosition(target, mapboxMap.cameraPosition.zoom, mapboxMap.cameraPosition.padding),
                    MapboxMap.OnCameraMoveStartedListener.REASON_API_GESTURE,
                )
            }
            MotionEvent.ACTION_UP -> if (!dragging) mapboxMap.click(touch)
        }
        lastTouch = touch
        return true
    }
}
