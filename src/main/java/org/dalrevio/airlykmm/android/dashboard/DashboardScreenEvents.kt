/*
 * Maps dashboard view-model events to NavController calls; collection suspends until the event
 * flow ends, so it must run inside a coroutine.
 */
package org.dalrevio.airlykmm.android.dashboard

import androidx.navigation.NavController
import kotlinx.coroutines.flow.Flow
import org.dalrevio.airlykmm.android.MainScreen
import org.dalrevio.airlykmm.android.Screen
import org.dalrevio.airlykmm.viewmodel.DashboardViewModel

internal suspend fun collectDashboardEvents(
    lifecycleAwareEvents: Flow<DashboardViewModel.Event>,
    navController: NavController,
) {
    lifecycleAwareEvents.collect { event ->
        when (event) {
            is DashboardViewModel.Event.NavigateToCharts -> {
                navController.navigate(Screen.Charts.createRoute(MainScreen.Dashboard, event.point))
            }
            is DashboardViewModel.Event.NavigateToMaps -> {
                // Only Maps uses DashboardRouteNavigation, which pops the dashboard entry; Charts
                // and ReportPollution are pushed on top, with routes built from
                // MainScreen.Dashboard.
                navController.navigate(MainScreen.Maps.mainRoute, DashboardRouteNavigation)
            }
            DashboardViewModel.Event.NavigateToReport -> {
                navController.navigate(Screen.ReportPollution.createRoute(MainScreen.Dashboard))
            }
        }
    }
}
