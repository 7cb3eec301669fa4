/*
 * Keeps two composable lambdas as single object fields: one draws the title text and the other
 * draws a back-arrow icon.
 */
package org.dalrevio.airlykmm.android.settings.testercenter

import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable

object ComposableSingletonsTesterScreenKt {
    internal val lambda1: @Composable () -> Unit = {
        Text(text = "Tester center")
    }

    /**
     * The content description lets accessibility services announce the icon, which has no visible
     * text of its own.
     */
    internal val lambda2: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.ArrowBack,
            contentDescription = "Navigation back icon",
        )
    }
}
