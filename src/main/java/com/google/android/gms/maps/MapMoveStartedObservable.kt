/*
 * Turns a MapClient's camera-move-started callbacks into an RxObservable of reason codes. Each
 * subscription builds a Listener and hands it to the observer as its disposable before registering
 * it, and disposing the Listener clears the map's listener.
 */
package com.google.android.gms.maps

import jd.RxObservable
import jd.RxObserver

import kd.UiThreadDisposable

import me.tatiyanupanwong.supasin.android.libraries.kits.maps.model.Map
import me.tatiyanupanwong.supasin.android.libraries.kits.maps.model.MapClient

class MapMoveStartedObservable(@JvmField val map: MapClient) : RxObservable<Int>() {

    override fun subscribeActual(observer: RxObserver<in Int>) {
        Listener(map, observer).also {
            observer.onSubscribe(it)
            map.setOnCameraMoveStartedListener(it)
        }
    }

    class Listener(
        @JvmField val map: MapClient,
        @JvmField val observer: RxObserver<in Int>,
    ) : UiThreadDisposable(), Map.OnCameraMoveStartedListener {

        override fun onCameraMoveStarted(reason: Int) {
            // Callbacks that arrive after disposal are dropped.
            if (!isDisposed) observer.onNext(reason)
        }

        override fun onDispose() {
            map.setOnCameraMoveStartedListener(null)
        }
    }
}
