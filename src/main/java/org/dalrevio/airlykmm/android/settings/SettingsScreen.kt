/*
 * Renders the settings screen through the shared Screen wrapper, which takes an event handler and
 * a content lambda. State and actions go to SettingsScreenContent, and each view-model event is
 * turned into navigation. Three events push routes built with MainScreen.Settings as their origin,
 * and the licenses event starts a separate activity.
 */
package org.dalrevio.airlykmm.android.settings

import android.content.Intent
import androidx.compose.runtime.Composable
import androidx.navigation.NavController
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import org.dalrevio.airlykmm.android.MainScreen
import org.dalrevio.airlykmm.android.Screen
import org.dalrevio.airlykmm.viewmodel.SettingsViewModel

@Composable
fun SettingsScreen(viewModel: SettingsViewModel, navController: NavController) {

    // Screen collects the view model's state and events while the lifecycle is active.
    Screen(viewModel, { event: SettingsViewModel.Event ->
        when (event) {
            SettingsViewModel.Event.OpenAboutDalrevioScreen -> {
                navController.navigate(Screen.AboutUs.createRoute(MainScreen.Settings))
            }
            SettingsViewModel.Event.OpenLicensesScreen -> {
                // Licenses are shown by starting the Play services licenses activity from the
                // NavController's context, not through a navigation route.
                navController.context.startActivity(Intent(navController.context, OssLicensesMenuActivity::class.java))
            }
            SettingsViewModel.Event.OpenNotificationScreen -> {
                navController.navigate(Screen.NotificationCenter.createRoute(MainScreen.Settings))
            }
            SettingsViewModel.Event.OpenTesterScreen -> {
                navController.navigate(Screen.TesterCenter.createRoute(MainScreen.Settings))
            }
        }
    }) { state: SettingsViewModel.State, onAction ->
        SettingsScreenContent(state, onAction)
    }
}
