/*
 * Builds the notification-settings screen and hides it while the system has notifications switched
 * off for the app. NotificationCenterScaffold reads the system setting on each resume. It shows a
 * spinner until the first read, an explanation with a shortcut to the app's settings page when
 * notifications are off, and the settings body when they are on. The body only renders the given
 * State and turns every user change into an Action passed to performAction, so the caller must
 * feed back an updated State for controls to move. The threshold slider converts between index
 * values and whole-number slider positions with IndexSliderHelper.
 */
package org.dalrevio.airlykmm.android.settings.notificationcenter.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color.parseColor
import android.net.Uri
import android.provider.Settings
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Slider
import androidx.compose.material.SliderColors
import androidx.compose.material.SliderDefaults
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.PersonPinCircle
import androidx.compose.material.icons.filled.TrendingDown
import androidx.compose.material.icons.filled.TrendingUp
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.Lifecycle
import kotlin.math.floor
import org.dalrevio.airlykmm.android.R
import org.dalrevio.airlykmm.android.commonui.LocalIndexType
import org.dalrevio.airlykmm.android.commonui.dialog.LocationPermissionDeniedDialog
import org.dalrevio.airlykmm.android.commonui.view.SingleLineSettingItem
import org.dalrevio.airlykmm.android.utils.ComposableLifecycle
import org.dalrevio.airlykmm.viewmodel.NotificationCenterViewModel.Action
import org.dalrevio.airlykmm.viewmodel.NotificationCenterViewModel.State
import org.dalrevio.domain.model.DalrevioIndexLevel

@Composable
fun NotificationCenterScaffold(
    state: State,
    performAction: (Action) -> Unit
) {
    // Null means the system setting has not been read yet; it stays null until the first
    // ON_RESUME, so the first frame shows the spinner.
    var systemNotificationEnabled: Boolean? by remember {
        mutableStateOf(null)
    }
    val context = LocalContext.current

    // Rechecked on every resume so that coming back from the system settings page after toggling
    // notifications switches the screen without a restart.
    ComposableLifecycle { _, event ->
        if (event == Lifecycle.Event.ON_RESUME) {
            val notificationManagerCompat = NotificationManagerCompat.from(context)
            systemNotificationEnabled = notificationManagerCompat.areNotificationsEnabled()
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(text = stringResource(id = R.string.notification_center_title))
                },
                navigationIcon = {
                    IconButton(onClick = { performAction(Action.NavigateBack) }) {
                        Icon(Icons.Filled.ArrowBack, null)
                    }
                }
            )
        }
    ) { paddingValues ->
        if (systemNotificationEnabled == null) {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.TopCenter
            ) {
                CircularProgressIndicator(
                    modifier = Modifier.padding(12.dp),
                    color = MaterialTheme.colors.secondary
                )
            }
        } else if (systemNotificationEnabled == false) {
            NotificationsDisabled()
        } else if (systemNotificationEnabled == true) {
            NotificationCenterBody(state, paddingValues, performAction)
        }
    }
}

/**
 * Lays out the settings in one scrolling column; each control reads its value from state and
 * reports changes only through performAction.
 */
@Composable
private fun NotificationCenterBody(
    state: State,
    paddingValues: PaddingValues,
    performAction: (Action) -> Unit
) {
    val scrollState = rememberScrollState()
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(paddingValues)
            .verticalScroll(scrollState)
    ) {
        SingleLineWithSwitch(
            icon = Icons.Filled.PersonPinCircle,
            title = stringResource(id = R.string.settings_notifications_in_your_area),
            checked = state.nearbyPollution,
            action = {
                performAction(Action.ChangeNotificationNearby(it))
            }
        )

        NotificationLevelSlider(
            modifier = Modifier.fillMaxWidth(),
            selected = state.notificationLevel,
            levels = state.indexLevels,
            onValueChange = {
                performAction(Action.ChangeNotificationLevel(it))
            }
        )

        Text(
            text = stringResource(id = R.string.settings_notifications_preference_notify_when),
            modifier = Modifier.padding(horizontal = 16.dp)
        )

        SingleLineWithSwitch(
            icon = Icons.Filled.TrendingDown,
            title = stringResource(id = R.string.settings_notifications_safe),
            checked = state.notifyPollutionDecrease,
            action = {
                performAction(Action.ChangePollutionDecrease(it))
            }
        )

        SingleLineWithSwitch(
            icon = Icons.Filled.TrendingUp,
            title = stringResource(id = R.string.settings_notifications_unsafe),
            checked = state.notifyPollutionIncrease,
            action = {
                performAction(Action.ChangePollutionIncrease(it))
            }
        )

        // The dialog stays on screen for as long as state.showPermissionPopup is true; dismissing
        // it only sends ClosePermissionDialog and relies on the new state to hide it.
        if (state.showPermissionPopup) {
            LocationPermissionDeniedDialog {
                performAction(Action.ClosePermissionDialog)
            }
        }
    }
}

/**
 * Shows a stepped slider over a colour gradient of the levels, plus a label with the currently
 * selected value.
 */
@Composable
private fun NotificationLevelSlider(
    modifier: Modifier = Modifier,
    levels: List<DalrevioIndexLevel>,
    selected: Double,
    onValueChange: (Double) -> Unit
) {
    val density = LocalDensity.current
    val aqiLevel = LocalIndexType.current
    // One colour per level, in list order, so the gradient runs from the first level's colour to
    // the last; parseColor throws on a string it cannot parse.
    val levelColors = levels.map { Color(parseColor(it.color)) }

    // Keyed on selected, so a new value from state resets the local position; between updates the
    // slider tracks the drag locally.
    val (sliderValue, setSliderValue) = remember(selected) {
        mutableStateOf(IndexSliderHelper.convertToSliderValue(selected, levels))
    }

    Column(modifier = modifier) {
        Text(text = stringResource(R.string.notifications_adjust_threshold_title), modifier = Modifier.padding(horizontal = 16.dp))

        BoxWithConstraints(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            contentAlignment = Alignment.Center
        ) {
            // Computed once from the first measured maxWidth and the first levels list, because
            // remember has no keys; later width or level changes do not recompute it.
            val rememberWidth = remember {
                IndexSliderHelper.calculateWidth(levels, with(density) { constraints.maxWidth.toDp() })
            }

            // Drawn behind the slider, both centred in the box, with a 10dp inset on each side so
            // the bar sits under the track.
            Box(
                modifier = Modifier
                    .height(10.dp)
                    .fillMaxWidth()
                    .padding(horizontal = 10.dp)
                    .background(Brush.horizontalGradient(levelColors))
            )

            // With N levels the range is 0..N-2 and steps is N-3, giving N-1 whole-number
            // positions; for example 6 levels give range 0..4 with 3 inner steps, positions 0 to
            // 4. Fewer than three levels makes steps negative.
            Slider(
                value = sliderValue,
                onValueChange = {
                    setSliderValue(it)
                    // report only once the slider rests on a whole step
                    if (it == floor(it)) onValueChange(
                        IndexSliderHelper.convertToIndexValue(it, levels)
                    )
                },
                modifier = Modifier
                    .width(rememberWidth),
                steps = levels.size - 3,
                valueRange = 0F..(levels.size - 2).toFloat(),
                colors = customSliderColors()
            )
        }

        // Uses selected from state rather than the slider position, so the label changes only once
        // the caller updates state; toInt truncates, so 75.9 shows as 75.
        Text(
            text =
            "${stringResource(id = R.string.notifications_level)} "
                    + "${selected.toInt()} "
                    + aqiLevel.simpleName,
            modifier = Modifier.padding(horizontal = 16.dp)
        )
    }

}

/**
 * Shown while system notifications are off; the button leads to the app's settings page, and the
 * resume check in the scaffold picks up any change made there.
 */
@Composable
private fun NotificationsDisabled() {
    val context = LocalContext.current

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(30.dp)
    ) {
        Image(
            painter = painterResource(id = R.drawable.notification_image),
            contentDescription = "Drawing representation of notification",
            modifier = Modifier.padding(horizontal = 60.dp, vertical = 30.dp)
        )

        Spacer(modifier = Modifier.height(20.dp))

        Text(
            text = stringResource(id = R.string.notification_center_notifications_disabled),
            style = MaterialTheme.typography.h5
        )

        Spacer(modifier = Modifier.height(16.dp))

        Text(
            text = stringResource(id = R.string.notification_center_notifications_disabled_subtitle),
            style = MaterialTheme.typography.subtitle1
        )

        Spacer(modifier = Modifier.height(16.dp))

        Button(
            onClick = { openSettings(context) },
            modifier = Modifier.fillMaxWidth(),
            content = { Text(text = stringResource(id = R.string.notification_center_open_settings)) }
        )
    }

}

/**
 * Controlled switch: checked comes from the caller and a toggle only calls action, so the switch
 * flips only when the caller passes a new checked value; no caller here sets enabled, so it stays
 * true.
 */
@Composable
private fun SingleLineWithSwitch(
    icon: ImageVector,
    title: String,
    checked: Boolean,
    enabled: Boolean = true,
    action: (Boolean) -> Unit
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Weight makes the item take all width left over, keeping the switch pinned to the right
        // edge.
        SingleLineSettingItem(
            modifier = Modifier.weight(1F, fill = true),
            painter = rememberVectorPainter(icon),
            title = title
        )
        Switch(
            checked = checked,
            onCheckedChange = { action(it) },
            modifier = Modifier.padding(16.dp),
            enabled = enabled
        )
    }
}

/**
 * Both track colours are green and both tick colours light gray, so the track looks the same on
 * either side of the thumb; only the thumb uses the theme's primary colour.
 */
@Composable
private fun customSliderColors(): SliderColors {
    return SliderDefaults.colors(
        thumbColor = MaterialTheme.colors.primary,
        activeTrackColor = Color.Green,
        inactiveTrackColor = Color.Green,
        activeTickColor = Color.LightGray,
        inactiveTickColor = Color.LightGray,
    )
}

/**
 * The "package" URI with this app's package name makes the details-settings action open this app's
 * own page rather than a list of apps.
 */
private fun openSettings(context: Context) {
    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
        data = Uri.fromParts("package", context.packageName, null)
    }
    context.startActivity(intent)
}
