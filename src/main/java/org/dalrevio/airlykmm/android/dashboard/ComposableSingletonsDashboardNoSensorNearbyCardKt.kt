/*
 * Holds one shared row-scoped composable showing the localised open-map label in upper case,
 * tinted with the theme's primary colour.
 */
package org.dalrevio.airlykmm.android.dashboard

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import java.util.Locale
import org.dalrevio.airlykmm.android.R

internal object ComposableSingletonsDashboardNoSensorNearbyCardKt {
    internal val lambda_1: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.general_open_map).uppercase(Locale.ROOT),
            color = MaterialTheme.colors.primary
        )
    }
}
