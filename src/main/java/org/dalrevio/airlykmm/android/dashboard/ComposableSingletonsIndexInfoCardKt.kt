/*
 * Holds one shared composable lambda drawing a filled close icon labelled for screen readers,
 * built once and reused wherever it is passed.
 */
package org.dalrevio.airlykmm.android.dashboard

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable

internal object ComposableSingletonsIndexInfoCardKt {
    internal val lambda_1: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.Close,
            contentDescription = "Close icon"
        )
    }
}
