/*
 * Renders the dashboard screen and feeds every user or location input back to DashboardViewModel
 * as an Action. DashboardScreen turns the view model's state and event flows into lifecycle-aware
 * Compose values, then hands the state and an action callback to DashboardScreenContent. On each
 * composition, the content picks a data source. It uses device location updates when permission is
 * granted, the user-location flag is true and location mode is on. In the other cases where a
 * source is needed, it uses the network country code from the telephony service. It then draws a
 * scaffold with swipe-to-refresh, a refresh placeholder, a lock overlay card, a rating banner and
 * a term dialog.
 */
package org.dalrevio.airlykmm.android.dashboard

import android.content.Context
import android.provider.Settings
import android.telephony.TelephonyManager
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Settings
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import androidx.lifecycle.flowWithLifecycle
import com.google.accompanist.swiperefresh.SwipeRefresh
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch
import org.dalrevio.airlykmm.android.R
import org.dalrevio.airlykmm.android.commonui.LocalLocationPermissions
import org.dalrevio.airlykmm.android.commonui.dialog.TermDescriptionDialog
import org.dalrevio.airlykmm.android.commonui.modifier.lockElement
import org.dalrevio.airlykmm.android.commonui.theme.DalrevioTheme
import org.dalrevio.airlykmm.android.commonui.theme.Gray700
import org.dalrevio.airlykmm.android.commonui.theme.SkyBlue500
import org.dalrevio.airlykmm.android.commonui.theme.isAppInDarkTheme
import org.dalrevio.airlykmm.android.dashboard.subview.RateMyAirBanner
import org.dalrevio.airlykmm.android.maps.utils.GoogleLocationProvider
import org.dalrevio.airlykmm.viewmodel.DashboardViewModel
import org.dalrevio.domain.model.ContentTheme
import timber.log.Timber

@Composable
fun DashboardScreen(viewModel: DashboardViewModel, navController: NavController) {
    // The first view model instance is kept across recompositions, so a different viewModel
    // argument passed later is not picked up.
    val viewModelState = remember { viewModel }
    val coroutineScope = rememberCoroutineScope()
    val lifecycleOwner = LocalLifecycleOwner.current
    // flowWithLifecycle collects only while the lifecycle is at least STARTED and resumes when it
    // returns there. Seeding with state.value gives the first frame real data instead of waiting
    // for an emission. The keys rebuild the wrapper if the flow or owner changes.
    val lifecycleAwareModelState by remember(viewModelState.state, lifecycleOwner) {
        viewModelState.state.flowWithLifecycle(lifecycleOwner.lifecycle)
    }.collectAsState(viewModelState.state.value)

    // Only wrapped here; the collection happens in the effect below, so events are not consumed
    // while the lifecycle is below STARTED.
    val lifecycleAwareEvents = remember(viewModelState.events, lifecycleOwner) {
        viewModelState.events.flowWithLifecycle(lifecycleOwner.lifecycle)
    }

    // Keyed on the remembered view model, so event collection starts once and is cancelled when
    // the screen leaves composition.
    LaunchedEffect(key1 = viewModelState) {
        launch {
            collectDashboardEvents(lifecycleAwareEvents, navController)
        }
    }

    // performAction is launched on the composition-scoped coroutine scope so plain click callbacks
    // can trigger it. Pending actions are cancelled when the screen is disposed.
    DashboardScreenContent(
        state = lifecycleAwareModelState,
        performAction = { action -> coroutineScope.launch { viewModelState.performAction(action) } }
    )
}

@Composable
fun DashboardScreenContent(
    state: DashboardViewModel.State,
    performAction: (DashboardViewModel.Action) -> Unit,
) {
    val context = LocalContext.current
    val hasLocationPermission = LocalLocationPermissions.current

    // Branches are tested in order and only the first match runs. Example: useUserLocation true,
    // permission granted, location mode off gives a false first branch and a true second one, so
    // the country code is used. With useUserLocation null, the first two fail, and the third does
    // nothing because its inner check needs explicit false values.
    when {
        hasLocationPermission && state.useUserLocation == true && isLocationEnabled(context) -> {
            // With a constant key, the effect starts when this branch enters composition and is
            // not restarted by recompositions. If the when switches to another branch, the effect
            // leaves composition and the location collection is cancelled.
            LaunchedEffect(key1 = true) {
                // Each fix loads the dashboard for that position; the network country code stands in
                // only when location fails.
                DashboardLocationFlow(GoogleLocationProvider(context).locationFlow())
                    .catch { handleLocationError(context, performAction, it) }
                    .collect(DashboardLocationCollector(performAction))
            }
        }

        state.useUserLocation == true && (!hasLocationPermission || !isLocationEnabled(context)) -> {
            // Sent once per entry into this branch, as in the branch below.
            LaunchedEffect(key1 = true) {
                updateWithTelephoneService(context) {
                    performAction(DashboardViewModel.Action.UpdateWithCountryCode(it))
                }
            }
        }

        state.selectedFavouriteLocation == null -> {
            if (state.useUserLocation == false && state.useFavouriteLocation == false) {
                LaunchedEffect(key1 = true) {
                    updateWithTelephoneService(context) {
                        performAction(DashboardViewModel.Action.UpdateWithCountryCode(it))
                    }
                }
            }
        }
    }

    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            TopAppBar(title = { Text(text = stringResource(R.string.app_name)) })
        }
    ) { padding ->
        val mainCardNoSettingsAverseDismissed = remember { mutableStateOf(false) }
        // Recomputed whenever either input changes. Example: mainCardNoSettingsAverse true with
        // the flag false shows the card; either a false state value or a true flag hides it.
        val showMainCardNoSettingsAverse by remember(
            state.mainCardNoSettingsAverse,
            mainCardNoSettingsAverseDismissed.value
        ) {
            mutableStateOf(state.mainCardNoSettingsAverse && !mainCardNoSettingsAverseDismissed.value)
        }
        // Blocks interaction with the dashboard while the settings card is shown
        val lockedModifier = Modifier.lockElement(showMainCardNoSettingsAverse)
        // The indicator follows state.refreshing on every composition, so the view model, not the
        // gesture, ends the refresh.
        val swipeRefreshState = rememberSwipeRefreshState(state.refreshing)
        // Held at this level so it persists while the refreshing placeholder appears and
        // disappears above the content.
        val settingsVisible = remember { mutableStateOf(false) }

        SwipeRefresh(
            state = swipeRefreshState,
            onRefresh = { performAction(DashboardViewModel.Action.Refresh) },
            modifier = lockedModifier,
        ) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
            ) {
                // The placeholder is added above the content rather than replacing it, so the
                // content below shifts down by the card height while refreshing.
                if (state.refreshing) {
                    LoadingCard(height = 200.dp)
                }
                // This resolves to the six-parameter overload of the same name by its argument
                // list, so it is not a recursive call to this function.
                DashboardScreenContent(padding, settingsVisible, hasLocationPermission, context, state, performAction)
            }
        }

        if (showMainCardNoSettingsAverse) {
            MainCardNoSettingsAverse(
                dismiss = rememberNoSettingsAverseDismiss(performAction)
            )
        }

        // Two separate callbacks: one closes the banner and reports, the other only closes it.
        if (state.rateMyAirBannerVisible) {
            RateMyAirBanner(
                rememberCloseRateMyAirBannerAndReport(performAction),
                rememberCloseRateMyAirBanner(performAction)
            )
        }
    }

    // The dialog's callback sends ShowTermAction(null) to clear the selected term in the state.
    TermDescriptionDialog(state.infoTerm) {
        performAction(DashboardViewModel.Action.ShowTermAction(null))
    }
}

@Composable
fun LoadingCard(height: Dp, padding: PaddingValues = PaddingValues(12.dp)) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(padding)
    ) {
        Box(
            modifier = Modifier
                .size(height)
                .background(MaterialTheme.colors.onSurface.copy(alpha = 0.1f))
        )
        Spacer(modifier = Modifier.width(12.dp))
        Box(
            modifier = Modifier
                .weight(1f)
                .height(height)
                .background(MaterialTheme.colors.onSurface.copy(alpha = 0.1f))
        )
    }
}

@Composable
internal fun MainCardNoSettingsAverse(dismiss: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(MainCardLayoutCustomShape())
            .background((if (isAppInDarkTheme()) Gray700 else SkyBlue500).copy(alpha = 0.8f))
    ) {
        Spacer(modifier = Modifier.height(32.dp))
        Row(
            modifier = Modifier
                .padding(start = 40.dp, end = 4.dp)
                .fillMaxWidth(),
            horizontalArrangement = androidx.compose.foundation.layout.Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(R.string.dashboard_main_card_no_settings_averse_title),
                modifier = Modifier.weight(1f),
                color = Color.White,
                style = MaterialTheme.typography.body1.copy(fontWeight = FontWeight.Bold)
            )
            Box(
                modifier = Modifier
                    .size(60.dp)
                    .clip(CircleShape)
                    .background(Color.White.copy(alpha = 0.3f)),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    imageVector = Icons.Default.Settings,
                    contentDescription = "Settings icon",
                    modifier = Modifier.align(Alignment.Center),
                    tint = Color.White
                )
            }
        }
        Spacer(modifier = Modifier.height(40.dp))
        Text(
            text = stringResource(R.string.dashboard_main_card_no_settings_averse_body),
            modifier = Modifier.padding(horizontal = 40.dp),
            color = Color.White,
            style = MaterialTheme.typography.caption
        )
        Spacer(modifier = Modifier.height(30.dp))
        Box(
            modifier = Modifier
                .padding(horizontal = 50.dp)
                .fillMaxWidth(),
            contentAlignment = Alignment.CenterEnd
        ) {
            Box(modifier = Modifier)
            OutlinedButton(
                onClick = dismiss,
                shape = RoundedCornerShape(50),
                border = BorderStroke(1.dp, Color.White),
                colors = ButtonDefaults.outlinedButtonColors(
                    backgroundColor = Color.Transparent,
                    contentColor = Color.White
                )
            ) {
                Text(text = stringResource(android.R.string.ok))
            }
        }
        Spacer(modifier = Modifier.height(60.dp))
    }
}

@Composable
fun PreviewLoadingCards() {
    DalrevioTheme(ContentTheme.LIGHT) {
        LoadingCard(height = 60.dp)
    }
}

@Composable
fun PreviewMainCardNoSettingsAverse() {
    DalrevioTheme(ContentTheme.LIGHT) {
        MainCardNoSettingsAverse(dismiss = {})
    }
}

/**
 * Calls onUpdateCode with the network country ISO code as the system returns it. Any exception is
 * logged and replaced by the fallback code, including a failed cast when the service is
 * unavailable. An exception thrown by onUpdateCode itself is also caught, which leads to a second
 * call with the fallback.
 */
internal fun updateWithTelephoneService(
    context: Context,
    onUpdateCode: (countryCode: String) -> Unit,
) {
    try {
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        onUpdateCode(tm.networkCountryIso)
    } catch (e: Exception) {
        Timber.e(e, "Failed to get country code")
        // Poland is used when the network country can't be read
        onUpdateCode("pl")
    }
}

/**
 * Any mode other than off counts as enabled. getInt without a default throws when the setting is
 * missing, and that case is treated as disabled.
 */
internal fun isLocationEnabled(context: Context): Boolean {
    return try {
        // 0 - LOCATION_MODE_OFF
        Settings.Secure.getInt(context.contentResolver, Settings.Secure.LOCATION_MODE) != 0
    } catch (e: Settings.SettingNotFoundException) {
        e.printStackTrace()
        false
    }
}
