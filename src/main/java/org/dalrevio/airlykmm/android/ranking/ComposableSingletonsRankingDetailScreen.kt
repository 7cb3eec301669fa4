/*
 * Holds three composable lambdas as fields of one object, so each is created once and can be
 * reused: a back-navigation icon, a caption-styled tooltip text for a row, and a sensors switch
 * that keeps its own state.
 */
package org.dalrevio.airlykmm.android.ranking

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import icons.navigationBackIcon
import org.dalrevio.airlykmm.android.R

@Suppress("ktlint")
internal object ComposableSingletonsRankingDetailScreenKt {

    internal val `lambda-1`: @Composable () -> Unit = {
        Icon(
            navigationBackIcon(),
            contentDescription = "Navigation back icon",
        )
    }

    /**
     * Has a RowScope receiver, so it can only be invoked inside a Row-based slot; it renders the
     * city-title tooltip string in the theme's caption style.
     */
    internal val `lambda-2`: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.rankings_city_title_tooltip),
            style = MaterialTheme.typography.caption,
        )
    }

    /**
     * Keeps its own switch state with remember, starting at false; the callback writes the new
     * value back, so the next recomposition passes the updated flag to CitySensorsSwitch.
     */
    internal val `lambda-3`: @Composable () -> Unit = {
        var displayBestSensors by remember { mutableStateOf(false) }
        CitySensorsSwitch(displayBestSensors) { displayBestSensors = it }
    }
}
