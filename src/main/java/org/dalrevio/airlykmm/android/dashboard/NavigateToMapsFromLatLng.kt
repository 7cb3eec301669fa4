/*
 * Adapts a coordinate callback to map navigation; the received DalrevioLatLng is not read, and
 * NavigateToMaps is built with its default arguments.
 */
package org.dalrevio.airlykmm.android.dashboard

import org.dalrevio.airlykmm.viewmodel.DashboardViewModel.Action
import org.dalrevio.airlykmm.viewmodel.DashboardViewModel.Action.NavigateToMaps
import org.dalrevio.domain.model.DalrevioLatLng

internal class NavigateToMapsFromLatLng(
    private val performAction: (Action) -> Unit
) : ((DalrevioLatLng) -> Unit) {
    override fun invoke(lng: DalrevioLatLng) {
        performAction(NavigateToMaps())
    }
}
