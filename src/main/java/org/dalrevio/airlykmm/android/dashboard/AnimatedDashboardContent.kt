/*
 * Supplies the body of an animated switch between the dashboard's settings panel and its air
 * quality card, picked by the Boolean target state. Both branches turn user input into view model
 * actions through the shared performAction callback. Each branch's trailing callback flips
 * settingsVisible, and the caller's state change then drives the next target state.
 */
package org.dalrevio.airlykmm.android.dashboard

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import org.dalrevio.airlykmm.uistate.WeatherItemState
import org.dalrevio.airlykmm.viewmodel.DashboardViewModel.Action
import org.dalrevio.airlykmm.viewmodel.DashboardViewModel.Action.NavigateToMaps
import org.dalrevio.airlykmm.viewmodel.DashboardViewModel.Action.ShowTermAction
import org.dalrevio.airlykmm.viewmodel.DashboardViewModel.Action.SliderChange
import org.dalrevio.airlykmm.viewmodel.DashboardViewModel.Action.UseUserLocation
import org.dalrevio.airlykmm.viewmodel.DashboardViewModel.MainMeasurement
import org.dalrevio.airlykmm.viewmodel.DashboardViewModel.State

// Shows the settings panel when the target state is true, otherwise the air quality card.
internal class AnimatedDashboardContent(
    private val state: State,
    private val performAction: (Action) -> Unit,
    private val settingsVisible: MutableState<Boolean>,
    private val info: MainMeasurement,
    private val permissionGranted: Boolean,
    private val context: Context
) : (@Composable (AnimatedContentScope, @ParameterName(name = "targetState") Boolean) -> Unit) {
    @Composable
    override fun invoke(scope: AnimatedContentScope, targetState: Boolean) {
        if (targetState) {
            // Nullable flags are compared with == true, so a null setting counts as off; the last
            // lambda closes the panel by setting settingsVisible to false.
            MainCardSettings(
                state.favourites,
                state.selectedFavouriteLocation,
                DashboardFavouriteClickHandler(performAction),
                state.pollutantLayer,
                DashboardPollutantLayerHandler(performAction),
                state.useFavouriteLocation == true,
                DashboardFavouriteToggleHandler(performAction),
                state.useUserLocation == true,
                { usUserLocation -> performAction(UseUserLocation(usUserLocation)) }
            ) { settingsVisible.value = false }
        } else {
            // info is cast to MainMeasurement.Data, so this branch needs data present or throws
            // ClassCastException. The temperature is null unless the weather is
            // WeatherItemState.Data. The location flag needs permission, the user-location setting
            // and isLocationEnabled all true: granted permission with location services off gives
            // false. The map lambda ignores its argument and navigates to the detail's own point.
            AqiDashboardCard(
                (info as MainMeasurement.Data).detail,
                (state.weather as? WeatherItemState.Data)?.item?.temperature,
                info.distance,
                state.pollutantLayer,
                state.selectedForecast,
                permissionGranted && state.useUserLocation == true && isLocationEnabled(context),
                state.useFavouriteLocation == true,
                { term -> performAction(ShowTermAction(term)) },
                { float -> performAction(SliderChange(float)) },
                { point -> performAction(NavigateToMaps((info as MainMeasurement.Data).detail.point)) }
            ) { settingsVisible.value = true }
        }
    }
}
