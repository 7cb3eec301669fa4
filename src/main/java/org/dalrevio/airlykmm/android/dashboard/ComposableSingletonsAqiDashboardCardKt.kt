/*
 * Holds one shared composable lambda that draws the filled settings icon, labelled for screen
 * readers, so the same instance is reused across recompositions.
 */
package org.dalrevio.airlykmm.android.dashboard

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Settings
import androidx.compose.runtime.Composable

internal object `ComposableSingletons$AqiDashboardCardKt` {
    internal val lambda_1: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.Settings,
            contentDescription = "Settings icon"
        )
    }
}
