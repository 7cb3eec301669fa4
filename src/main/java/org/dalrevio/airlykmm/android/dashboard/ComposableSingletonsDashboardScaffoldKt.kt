/*
 * Holds one shared composable that always shows the missing-permission info, since visible is
 * fixed to true.
 */
package org.dalrevio.airlykmm.android.dashboard

import androidx.compose.runtime.Composable

internal object ComposableSingletonsDashboardScaffoldKt {
    internal val lambda_1: @Composable () -> Unit = {
        MissingPermissionInfo(
            visible = true
        )
    }
}
