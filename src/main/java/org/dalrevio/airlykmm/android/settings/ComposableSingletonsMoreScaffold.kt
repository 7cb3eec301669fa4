/*
 * Keeps the settings top bar and its title as lambdas in an object, so callers always get the same
 * instances; the title centres the settings string across the full width.
 */
package org.dalrevio.airlykmm.android.settings

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import org.dalrevio.airlykmm.android.R

internal object ComposableSingletonsMoreScaffold {
    val settingsTitle: @Composable () -> Unit = {
        Text(
            stringResource(R.string.main_navigation_settings_title),
            modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.Center
        )
    }
    /**
     * settingsTitle is declared first, so it is already set when this initializer reads it.
     */
    val settingsTopBar: @Composable () -> Unit = {
        TopAppBar(title = settingsTitle)
    }
}
