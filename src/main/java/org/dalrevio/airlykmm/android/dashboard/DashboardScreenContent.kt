/*
 * Lays out the scrollable dashboard body from DashboardViewModel.State, top to bottom: permission
 * notice, main measurement, forecast charts badge, sponsor, pollutants, no-sensor card, weather,
 * index info, nearest sensors and community reports. User input returns only as
 * DashboardViewModel.Action values sent to performAction, mostly wrapped by small action builders.
 * The shared settingsVisible flag switches the main card's animated content, stops scrolling and
 * passes enabled = false to several sections while it is true. Loading states show fixed-height
 * LoadingCard placeholders, and Error states show nothing.
 */
package org.dalrevio.airlykmm.android.dashboard

import android.content.Context
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.with
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import kotlin.Unit
import org.dalrevio.airlykmm.android.R
import org.dalrevio.airlykmm.android.commonui.parent.DalrevioBadgeBox
import org.dalrevio.airlykmm.android.commonui.text.SectionTitle
import org.dalrevio.airlykmm.android.commonui.view.PollutantsRow
import org.dalrevio.airlykmm.android.commonui.view.WeatherRow
import org.dalrevio.airlykmm.uistate.WeatherItemState
import org.dalrevio.airlykmm.viewmodel.DashboardViewModel

@OptIn(ExperimentalAnimationApi::class)
@Composable
internal fun DashboardScreenContent(
    padding: PaddingValues,
    settingsVisible: MutableState<Boolean>,
    permissionGranted: Boolean,
    context: Context,
    state: DashboardViewModel.State,
    performAction: (DashboardViewModel.Action) -> Unit
)
{
    // Horizontal padding is fixed at 12dp, and the bottom inset comes from the given padding.
    // Scrolling is disabled whenever settingsVisible is true.
    Column(Modifier
            .fillMaxWidth()
            .padding(start = 12.dp, top = 0.dp, end = 12.dp, bottom = padding.calculateBottomPadding())
            .verticalScroll(rememberScrollState(), enabled = !settingsVisible.value)
    )
    {
        // The first flag is true when permission is missing or location is off. The second flag is
        // true only when location is off. For example, permission granted with location off gives
        // (true, true), and permission denied with location on gives (true, false).
        // isLocationEnabled is called twice per composition.
        MissingPermissionInfo(
            !permissionGranted || !isLocationEnabled(context),
            !isLocationEnabled(context)
        )

        // region dashboard chart
        when (val mainMeasurement = state.mainMeasurement)
        {
            is DashboardViewModel.MainMeasurement.Loading ->
                LoadingCard(height = 150.dp)
            is DashboardViewModel.MainMeasurement.Data ->
            {
                // Cross-fades whenever settingsVisible flips. The lambda returned by
                // AnimatedDashboardContent is invoked with the animation scope and the target
                // showSettings value.
                AnimatedContent(
                    targetState = settingsVisible.value,
                    transitionSpec = { fadeIn() with fadeOut() }
                ) { showSettings ->
                    AnimatedDashboardContent(
                        state = state,
                        info = mainMeasurement,
                        settingsVisible = settingsVisible,
                        permissionGranted = permissionGranted,
                        context = context,
                        performAction = performAction
                    )(this, showSettings)
                }
            }
            is DashboardViewModel.MainMeasurement.Error -> Unit
        }

        // Recomputed only when mainMeasurement changes. It is true only for Data whose detail has
        // a non-empty forecast, so Loading, Error, a null detail or a null forecast all yield
        // false.
        val forecastAvailable = remember(state.mainMeasurement) {
            (state.mainMeasurement as? DashboardViewModel.MainMeasurement.Data)?.detail?.forecast?.isNotEmpty() ?: false
        }
        if (forecastAvailable)
        {
            DalrevioBadgeBox(
                badgeModifier = Modifier.padding(top = 16.dp, end = 4.dp),
                enabled = state.chartsWithDot
            ) {
                // ChartsBadgeContent returns a composable lambda, which is invoked here with this
                // badge box's receiver.
                ChartsBadgeContent(
                    state = state,
                    settingsVisible = settingsVisible,
                    performAction = performAction
                )(this)
            }
        }
        // endregion dashboard chart

        // region sponsor panel
        (state.mainMeasurement as? DashboardViewModel.MainMeasurement.Data)?.detail?.sponsorItem?.let {
            // isDalrevio falls back to false when there is no dashboardPoint.
            SponsorDashboardCard(
                enabled = !settingsVisible.value,
                sponsor = it,
                isDalrevio = state.dashboardPoint?.isDalrevio ?: false
            )
        }
        // endregion sponsor panel

        // region bottom data
        (state.mainMeasurement as? DashboardViewModel.MainMeasurement.Data)?.detail?.pollutants?.let { pollutants ->
            SectionTitle(title = stringResource(R.string.dashboard_measurement_details_title), enabled = !settingsVisible.value)
            PollutantsRow(
                enabled = !settingsVisible.value,
                pollutants = pollutants,
                onCardClicked = ShowPollutantTermAction(performAction)
            )
        }

        // region no sensor nearby
        if (state.noSensorsNearby)
        {
            // Searching around opens the map.
            DashboardNoSensorNearbyCard(
                location = state.location,
                navigateToMaps = NavigateToMapsFromLatLng(performAction))
        }
        // endregion no sensor nearby

        when (val weatherState = state.weather)
        {
            is WeatherItemState.Data ->
            {

                WeatherRow(
                    enabled = !settingsVisible.value,
                    weather = weatherState.item
                )
            }
            is WeatherItemState.Error -> Unit
            is WeatherItemState.Loading -> LoadingCard(height = 100.dp)
        }

        // Visibility comes from state. Closing the card dispatches through IndexInfoClosedAction.
        IndexInfoCard(
            visible = state.indexInfoCardVisible,
            onCloseInfoCardClicked = IndexInfoClosedAction(performAction)
        )

        when (val nearestSensors = state.nearest)
        {
            is DashboardViewModel.Nearest.Data ->
            {
                // When useFavouriteLocation is exactly true, the state's location is used;
                // otherwise the dashboard point's location is used. A null flag counts as false.
                // For example, a null flag with no dashboardPoint gives null.
                val loc =
                    if (state.useFavouriteLocation == true) state.location else state.dashboardPoint?.location
                // Without a location, the whole nearest section, title included, is skipped even
                // though the nearest data is present.
                if (loc != null)
                {
                    SectionTitle(
                        title = stringResource(R.string.dashboard_section_title_nearest))

                    // The Rate My Air button is shown only when useUserLocation is exactly true,
                    // so null hides it.
                    NearestSensorsCard(
                        nearest = nearestSensors.list,
                        currentLocation = loc,
                        pollutantLayer = state.pollutantLayer,
                        showRateMyAirButton = state.useUserLocation == true,
                        navigateToMaps = NavigateToPointMaps(performAction),
                        onClickReport = NavigateToReportAction(performAction),
                    )
                }
            }
            is DashboardViewModel.Nearest.Error -> Unit
            is DashboardViewModel.Nearest.Loading -> LoadingCard(height = 100.dp)
        }

        // endregion bottom data

        CommunityReports(
            reports = state.communityReports,
            enabled = !settingsVisible.value
        )

        // Leaves a final gap at the end of the scrolling column.
        Spacer(modifier = Modifier.height(12.dp))
    }
}
