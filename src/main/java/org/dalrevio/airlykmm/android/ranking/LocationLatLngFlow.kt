/*
 * Converts a Location flow into a DalrevioLatLng flow, keeping only latitude and longitude.
 */
package org.dalrevio.airlykmm.android.ranking

import android.location.Location
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import org.dalrevio.domain.model.DalrevioLatLng

/**
 * Maps each Location to DalrevioLatLng; each collect collects source again.
 */
private class LocationLatLngFlow(private val source: Flow<Location>) : Flow<DalrevioLatLng> {

    override suspend fun collect(collector: FlowCollector<DalrevioLatLng>) {
        // Each Location is read only after emit returns, and errors from source propagate uncaught
        // to the caller.
        source.collect { collector.emit(DalrevioLatLng(it.latitude, it.longitude)) }
    }
}
