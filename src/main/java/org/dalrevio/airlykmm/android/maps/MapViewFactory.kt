/*
 * Wraps one existing MapView as a Context-to-view factory that ignores the Context and returns
 * that view.
 */
package org.dalrevio.airlykmm.android.maps

import android.content.Context
import com.mapbox.mapboxsdk.maps.MapView

private class MapViewFactory(private val map: MapView) : Function1<Context, MapView> {
    override fun invoke(context: Context): MapView {
        return map
    }
}
