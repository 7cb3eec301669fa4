/*
 * Stand-in for the MapLibre (com.mapbox.mapboxsdk) map SDK, whose renderer is native code that cannot
 * load on the JVM host: the map controller of a stand-in MapView. It keeps the camera and the loaded
 * style, moves the camera at once (no animation), tells its listeners about moves and clicks, and finds
 * the point features of a style layer's GeoJSON source under a screen point.
 */
package com.mapbox.mapboxsdk.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.location.LocationComponent;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.mapboxsdk.style.sources.Source;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class MapboxMap {

    public interface OnCameraMoveStartedListener {
        int REASON_API_GESTURE = 1;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnMapClickListener {
        boolean onMapClick(LatLng point);
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    private final MapView mapView;
    private final Projection projection;
    private final UiSettings uiSettings = new UiSettings();
    private final LocationComponent locationComponent = new LocationComponent();
    private final List<OnCameraMoveStartedListener> moveStartedListeners = new ArrayList<>();
    private final List<OnCameraMoveListener> moveListeners = new ArrayList<>();
    private final List<OnMapClickListener> clickListeners = new ArrayList<>();
    private final List<Style.OnStyleLoaded> styleCallbacks = new ArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0.0, 0.0), 0.0, null);
    private Style style;

    MapboxMap(MapView mapView) {
        this.mapView = mapView;
        this.projection = new Projection(mapView, this);
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public Projection getProjection() {
        return projection;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public LocationComponent getLocationComponent() {
        return locationComponent;
    }

    public void moveCamera(CameraUpdate update) {
        move(update.getCameraPosition(this), OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
    }

    /** The stand-in does not animate: the camera is at its target when this returns. */
    public void animateCamera(CameraUpdate update, int durationMs) {
        moveCamera(update);
    }

    public void cancelTransitions() {
        // Camera changes are never in flight here.
    }

    void move(CameraPosition position, int reason) {
        for (OnCameraMoveStartedListener listener : new ArrayList<>(moveStartedListeners)) {
            listener.onCameraMoveStarted(reason);
        }
        cameraPosition = position;
        for (OnCameraMoveListener listener : new ArrayList<>(moveListeners)) {
            listener.onCameraMove();
        }
        mapView.onMapChanged();
    }

    /** A tap on the view: the first listener that returns true consumes it. */
    void click(PointF screenPoint) {
        LatLng point = projection.fromScreenLocation(screenPoint);
        for (OnMapClickListener listener : new ArrayList<>(clickListeners)) {
            if (listener.onMapClick(point)) return;
        }
    }

    public void addOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        moveStartedListeners.add(listener);
    }

    public void addOnCameraMoveListener(OnCameraMoveListener listener) {
        moveListeners.add(listener);
    }

    public void addOnMapClickListener(OnMapClickListener listener) {
        clickListeners.add(listener);
    }

    public Style getStyle() {
        return style;
    }

    /** Calls back at once when a style is loaded, else when the next one is. */
    public void getStyle(Style.OnStyleLoaded callback) {
        if (style != null) {
            callback.onStyleLoaded(style);
        } else {
            styleCallbacks.add(callback);
        }
    }

    public void setStyle(Style.Builder builder) {
        style = new Style(builder.getJson(), mapView::onMapChanged);
        List<Style.OnStyleLoaded> waiting = new ArrayList<>(styleCallbacks);
        styleCallbacks.clear();
        for (Style.OnStyleLoaded callback : waiting) {
            callback.onStyleLoaded(style);
        }
        mapView.onMapChanged();
    }

    /** Point features of the given layers' GeoJSON sources drawn within their circle radius of the screen point. */
    public List<Feature> queryRenderedFeatures(PointF coordinates, String... layerIds) {
        List<Feature> found = new ArrayList<>();
        if (style == null) return found;
        float density = mapView.getResources().getDisplayMetrics().density;
        for (Style.StyleLayer layer : style.getLayers()) {
            Source source = layer.getSource() == null ? null : style.getSource(layer.getSource());
            if (!Arrays.asList(layerIds).contains(layer.getId()) || !(source instanceof GeoJsonSource)) continue;
            for (Feature feature : ((GeoJsonSource) source).getFeatures()) {
                if (!(feature.geometry() instanceof Point)) continue;
                Point point = (Point) feature.geometry();
                PointF screen = projection.toScreenLocation(new LatLng(point.latitude(), point.longitude()));
                if (Math.hypot(screen.x - coordinates.x, screen.y - coordinates.y) <= layer.radius() * density) {
                    found.add(feature);
                }
            }
        }
        return found;
    }

    /** The view as drawn now. */
    public void snapshot(SnapshotReadyCallback callback) {
        Bitmap bitmap = Bitmap.createBitmap(
                Math.max(mapView.getWidth(), 1), Math.max(mapView.getHeight(), 1), Bitmap.Config.ARGB_8888);
        mapView.draw(new Canvas(bitmap));
        callback.onSnapshotReady(bitmap);
    }
}
