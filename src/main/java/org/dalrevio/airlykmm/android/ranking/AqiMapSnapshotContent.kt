/*
 * Shows a map snapshot for one location with the PM pollutant layer, wrapped as a composable
 * lambda object so it can be passed as content.
 */
package org.dalrevio.airlykmm.android.ranking

import androidx.compose.runtime.Composable
import org.dalrevio.airlykmm.android.maps.GoogleMapSnapshot
import org.dalrevio.domain.model.DalrevioLatLng
import org.dalrevio.domain.model.PollutantLayer

internal class AqiMapSnapshotContent(
    private val latLng: DalrevioLatLng
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The last argument is an empty lambda, so that callback does nothing.
        GoogleMapSnapshot(
            latLng,
            25000,
            PollutantLayer.PM,
            { }
        )
    }
}
