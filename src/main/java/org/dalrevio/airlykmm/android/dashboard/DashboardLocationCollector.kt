/*
 * Collects a coordinate flow by turning each emitted DalrevioLatLng into a LocationUpdate action;
 * performAction is a plain function, so emit never suspends on its own.
 */
package org.dalrevio.airlykmm.android.dashboard

import kotlinx.coroutines.flow.FlowCollector
import org.dalrevio.airlykmm.viewmodel.DashboardViewModel
import org.dalrevio.domain.model.DalrevioLatLng

internal class DashboardLocationCollector(
    private val performAction: (DashboardViewModel.Action) -> Unit,
) : FlowCollector<DalrevioLatLng> {
    override suspend fun emit(value: DalrevioLatLng) {
        performAction(DashboardViewModel.Action.LocationUpdate(value))
    }
}
