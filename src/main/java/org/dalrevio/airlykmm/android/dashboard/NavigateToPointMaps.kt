/*
 * Adapts a point callback into a NavigateToMaps action that carries that same point and hands it
 * to performAction.
 */
package org.dalrevio.airlykmm.android.dashboard

import org.dalrevio.airlykmm.viewmodel.DashboardViewModel.Action
import org.dalrevio.airlykmm.viewmodel.DashboardViewModel.Action.NavigateToMaps
import org.dalrevio.domain.model.DalrevioPoint

internal class NavigateToPointMaps(private val performAction: (Action) -> Unit) : (DalrevioPoint) -> Unit {
    override fun invoke(point: DalrevioPoint) {
        performAction(NavigateToMaps(point))
    }
}
