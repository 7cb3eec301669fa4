/*
 * Compose dashboard pieces: a full-width charts button whose label depends on whether an
 * installation id is given, and a location-permission banner that sends the user to a system
 * settings screen when tapped. The banner draws nothing unless visible is true. Its tap uses the
 * openLocationSettings flag to choose between the device location settings and this app's details
 * page. Two private helpers build the Intent for each and start it with the Context read during
 * composition. A preview shows the banner in the light theme.
 */
package org.dalrevio.airlykmm.android.dashboard

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BarChart
import androidx.compose.material.icons.filled.MyLocation
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import org.dalrevio.airlykmm.android.R
import org.dalrevio.airlykmm.android.commonui.modifier.lockElement
import org.dalrevio.airlykmm.android.commonui.theme.DalrevioTheme
import org.dalrevio.domain.model.ContentTheme

/**
 * Getters, so each read looks the icon up on the Icons.Filled object instead of keeping it in a
 * stored property.
 */
private val barChartIcon get() = Icons.Filled.BarChart
private val localizeIcon get() = Icons.Filled.MyLocation

@Composable
fun ChartsButton(
    enabled: Boolean = true,
    installationId: Int?,
    onButtonClick: () -> Unit,
) {
    // The enabled flag only reaches lockElement and is not passed to Button, so Button keeps its
    // own default enabled state and the click still forwards to onButtonClick.
    Button(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 12.dp)
            .lockElement(!enabled),
        shape = RoundedCornerShape(12.dp),
        onClick = { onButtonClick() }
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                barChartIcon,
                contentDescription = "Bar Chart icon",
                modifier = Modifier,
                tint = MaterialTheme.colors.onPrimary
            )

            Spacer(Modifier.width(4.dp))

            // Any non-null id, for example 42, selects the sensor charts label; null falls back to
            // the current-location label.
            Text(
                text = stringResource(
                    if (installationId != null) R.string.dashboard_sensor_charts_button
                    else R.string.dashboard_charts_button_current_location
                ),
                modifier = Modifier.padding(vertical = 12.dp),
                color = MaterialTheme.colors.onPrimary
            )
        }
    }
}

@Composable
fun MissingPermissionInfo(
    visible: Boolean,
    openLocationSettings: Boolean = false
) {
    // Read during composition because composition locals cannot be read inside the click lambda;
    // the captured Context is what the settings helpers use to start the activity.
    val context = LocalContext.current
    if (visible) {
        Row(
            modifier = Modifier
                .zIndex(2f)
                .padding(vertical = 8.dp)
        ) {
            // Clip comes before background so the fill gets rounded corners, and padding comes
            // before clickable so the tap target and ripple sit inside the padded, coloured pill.
            Row(
                modifier = Modifier
                    .clip(RoundedCornerShape(12.dp))
                    .background(MaterialTheme.colors.onPrimary)
                    .padding(horizontal = 6.dp, vertical = 4.dp)
                    .wrapContentSize()
                    .clickable {
                        // The Boolean parameter openLocationSettings shadows the top-level
                        // function of the same name, so the package-qualified name is needed to
                        // call the function.
                        if (openLocationSettings) org.dalrevio.airlykmm.android.dashboard.openLocationSettings(context)
                        else org.dalrevio.airlykmm.android.dashboard.openAppSettings(context)
                    },
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(
                    modifier = Modifier
                        .align(Alignment.CenterVertically)
                        .padding(4.dp)
                        .size(32.dp)
                        .clip(CircleShape)
                        .background(MaterialTheme.colors.primary),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        localizeIcon,
                        contentDescription = "Localize me icon",
                        modifier = Modifier.size(16.dp),
                        tint = MaterialTheme.colors.onPrimary
                    )
                }
                Text(
                    text = stringResource(R.string.dashboard_localize_me_button),
                    modifier = Modifier.padding(horizontal = 8.dp),
                    color = MaterialTheme.colors.primary
                )
            }

            Spacer(Modifier.width(26.dp))

            Text(
                text = stringResource(R.string.dashboard_no_location_permission_card),
                modifier = Modifier.align(Alignment.CenterVertically),
                style = MaterialTheme.typography.caption
            )
        }
    }
}

/**
 * Opens this app's details page in system settings, where the user can grant location permission.
 */
private fun openAppSettings(context: Context) {
    Intent(
        Settings.ACTION_APPLICATION_DETAILS_SETTINGS
    ).also {
        // Builds a package-scheme URI from this app's package name, which tells the details screen
        // which app to show.
        val uri = Uri.fromParts("package", context.packageName, null)
        it.data = uri
        context.startActivity(it)
    }
}

/**
 * Opens the system location settings, for when device location itself is off rather than
 * permission being missing.
 */
private fun openLocationSettings(context: Context) {
    val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
    context.startActivity(intent)
}

@Composable
@Preview
fun PreviewMissingPermissionInfo() {
    DalrevioTheme(ContentTheme.LIGHT) {
        // openLocationSettings is left at its default of false, so a tap here would route to the
        // app details page.
        MissingPermissionInfo(true)
    }
}
