/*
 * Builds the navigation options used when the dashboard switches to another main screen.
 */
package org.dalrevio.airlykmm.android.dashboard

import androidx.navigation.NavOptionsBuilder
import org.dalrevio.airlykmm.android.MainScreen
import org.dalrevio.airlykmm.android.Screen

internal object DashboardRouteNavigation : (NavOptionsBuilder) -> Unit {
    override fun invoke(options: NavOptionsBuilder) {
        // Setting inclusive = true also pops the dashboard entry itself, not just the entries
        // above it.
        options.popUpTo(Screen.Dashboard.createRoute(MainScreen.Dashboard)) { inclusive = true }
        options.launchSingleTop = true
        options.restoreState = true
    }
}
