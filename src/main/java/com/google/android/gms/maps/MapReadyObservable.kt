/*
 * Forwards the MapClient from the map-ready callback to an Rx observer; the outer class itself
 * declares nothing.
 */
package com.google.android.gms.maps

import jd.RxObserver

import me.tatiyanupanwong.supasin.android.libraries.kits.maps.MapKit
import me.tatiyanupanwong.supasin.android.libraries.kits.maps.model.MapClient

class MapReadyObservable(

) {

    class Listener(@JvmField val observer: RxObserver<in MapClient>) : MapKit.OnMapReadyCallback {

        override fun onMapReady(huaweiMap: MapClient) {
            observer.onNext(huaweiMap)
        }
    }
}
