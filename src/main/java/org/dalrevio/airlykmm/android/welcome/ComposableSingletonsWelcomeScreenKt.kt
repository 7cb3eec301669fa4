/*
 * Keeps three composable lambdas as singleton-object properties, built once and shared by every
 * reader: a close icon tinted onBackground, a centred label read from string resources, and the
 * index promo screen with both callbacks empty.
 */
package org.dalrevio.airlykmm.android.welcome

import androidx.compose.runtime.Composable
import bb.AppIcons
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.ui.text.style.TextAlign
import org.dalrevio.airlykmm.android.R
import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.res.stringResource

// Shared composable lambdas used by the welcome screen.
internal object ComposableSingletonsWelcomeScreenKt {

    internal val lambda_1: @Composable () -> Unit = {
        Icon(
            imageVector = AppIcons.close,
            contentDescription = "Close icon",
            tint = MaterialTheme.colors.onBackground
        )
    }

    internal val lambda_2: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.all_done),
            textAlign = TextAlign.Center
        )
    }

    /**
     * Both onIndexChange and onConfirm are no-ops, so nothing chosen or confirmed on this screen
     * reaches any caller.
     */
    internal val lambda_3: @Composable () -> Unit = {
        IndexPromoScreen(
            onIndexChange = {},
            onConfirm = {})
    }
}
