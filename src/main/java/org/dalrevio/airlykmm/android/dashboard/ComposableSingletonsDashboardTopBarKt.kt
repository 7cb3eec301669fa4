/*
 * Holds one shared row-scoped composable that draws the logo, choosing the white drawable in dark
 * theme and the blue one otherwise.
 */
package org.dalrevio.airlykmm.android.dashboard

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import org.dalrevio.airlykmm.android.R
import org.dalrevio.airlykmm.android.commonui.theme.isAppInDarkTheme

internal object ComposableSingletonsDashboardTopBarKt {
    /**
     * weight(1f, fill = true) makes the logo take all the row width left after unweighted siblings
     * are measured.
     */
    internal val lambda_1: @Composable RowScope.() -> Unit = {
        Image(
            painter = painterResource(
                id = if (isAppInDarkTheme()) R.drawable.ic_dalrevio_logo_white else R.drawable.ic_dalrevio_logo_blue
            ),
            contentDescription = "Dalrevio logo",
            modifier = Modifier.weight(1.0f, true)
        )
    }
}
