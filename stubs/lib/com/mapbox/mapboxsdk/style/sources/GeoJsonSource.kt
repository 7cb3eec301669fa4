/*
 * Stand-in for the MapLibre (com.mapbox.mapboxsdk) map SDK, whose renderer is native code that cannot
 * load on the JVM host: a style source, and a GeoJSON source holding its features (a change redraws
 * the map).
 */
package com.mapbox.mapboxsdk.style.sources

import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection

open class Source(val id: String)

class GeoJsonSource(
    id: String,
    data: FeatureCollection?,
    private val onChanged: Runnable,
) : Source(id) {
    var features: List<Feature> = data?.features().orEmpty()
        private set

    fun setGeoJson(featureCollection: FeatureCollection) {
        features = featureCollection.features().orEmpty()
        onChanged.run()
    }

    fun setGeoJson(feature: Feature) = setGeoJson(FeatureCollection.fromFeature(feature))
}
