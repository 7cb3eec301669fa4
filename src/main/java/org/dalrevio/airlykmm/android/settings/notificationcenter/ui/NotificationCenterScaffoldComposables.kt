/*
 * Holds the top bar slot contents as composable lambda values: a localized title, a back-arrow
 * icon and a localized row label.
 */
package org.dalrevio.airlykmm.android.settings.notificationcenter.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import org.dalrevio.airlykmm.android.R
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack

internal object NotificationCenterScaffoldComposables {

    val Title: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.settings_notifications_title)
        )
    }

    /**
     * The content description is a fixed literal rather than a string resource, so it is not
     * translated.
     */
    val NavigationIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.ArrowBack,
            contentDescription = "Navigation back icon"
        )
    }

    /**
     * The RowScope receiver means this can only be invoked from a Row-scoped slot.
     */
    val Content: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.settings_title)
        )
    }
}
