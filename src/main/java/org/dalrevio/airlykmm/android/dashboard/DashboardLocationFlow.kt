/*
 * Converts a flow of platform Location values into a flow of DalrevioLatLng that keeps only
 * latitude and longitude; each collect call starts a new collection of source.
 */
package org.dalrevio.airlykmm.android.dashboard

import android.location.Location
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import org.dalrevio.domain.model.DalrevioLatLng

internal class DashboardLocationFlow(
    private val source: Flow<Location>,
) : Flow<DalrevioLatLng> {
    override suspend fun collect(collector: FlowCollector<DalrevioLatLng>) {
        source.collect { location ->
            collector.emit(DalrevioLatLng(location.latitude, location.longitude))
        }
    }
}
