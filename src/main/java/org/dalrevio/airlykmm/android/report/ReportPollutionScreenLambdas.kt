/*
 * Holds composable lambdas for the report pollution screen as top-level values, so each is created
 * once and can be passed into slot parameters. The first draws a padded row with an info icon, a
 * gap and a location update message. The second draws a back arrow icon. The remaining three draw
 * bold button-style text whose colour follows the dark theme check.
 */
package org.dalrevio.airlykmm.android.report

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Info
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import org.dalrevio.airlykmm.android.R
import org.dalrevio.airlykmm.android.commonui.theme.Gray800 as gray800
import org.dalrevio.airlykmm.android.commonui.theme.isAppInDarkTheme
import org.dalrevio.airlykmm.android.commonui.theme.SkyBlue500 as skyBlue500

internal val lambda1: @Composable () -> Unit = {
    Row(
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Color.Unspecified applies no tint to the icon and makes the Text fall back to the colour
        // from its style or the surrounding content.
        val iconTint = androidx.compose.ui.graphics.Color.Unspecified
        Icon(
            imageVector = Icons.Default.Info,
            contentDescription = null,
            tint = iconTint,
        )
        Spacer(modifier = Modifier.width(6.dp))
        Text(
            text = stringResource(R.string.report_pollution_update_location),
            style = MaterialTheme.typography.body2,
            color = iconTint
        )
    }
}

internal val lambda2: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
        contentDescription = "Arrow back icon",
        tint = androidx.compose.ui.graphics.Color.Unspecified
    )
}

/**
 * The RowScope receiver lets this lambda serve as the content slot of a Row-based composable such
 * as a button, and it can only be called inside a RowScope.
 */
internal val lambda3: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(R.string.report_pollution_change_settings),
        style = MaterialTheme.typography.button.copy(
            color = if (isAppInDarkTheme()) gray800 else skyBlue500,
            fontWeight = FontWeight.Bold
        )
    )
}

internal val lambda4: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(R.string.report_pollution_mission_accomplished),
        style = MaterialTheme.typography.button.copy(
            color = if (isAppInDarkTheme()) gray800 else skyBlue500,
            fontWeight = FontWeight.Bold
        )
    )
}

internal val lambda5: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(R.string.report_pollution_mission_accomplished),
        style = MaterialTheme.typography.button.copy(
            color = if (isAppInDarkTheme()) gray800 else skyBlue500,
            fontWeight = FontWeight.Bold
        )
    )
}
