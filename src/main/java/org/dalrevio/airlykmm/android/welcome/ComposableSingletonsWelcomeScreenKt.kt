package org.dalrevio.airlykmm.android.welcome

import androidx.compose.runtime.Composable
import bb.AppIcons
import e0.Icon
import e0.LocalColorScheme
import e0.Text
import f2.h_2
import org.dalrevio.airlykmm.android.R
import v.ButtonScope
import x8.stringResource

// Shared composable lambdas used by the welcome screen.
internal object `ComposableSingletons$WelcomeScreenKt` {

    internal val lambda_1: @Composable () -> Unit = {
        Icon(
            imageVector = AppIcons.close,
            contentDescription = "Close icon",
            tint = LocalColorScheme.current.c()
        )
    }

    /**
     * No text colour is set here, unlike the onboarding skip label.
     */
    internal val lambda_2: @Composable ButtonScope.() -> Unit = {
        Text(
            text = stringResource(R.string.all_done),
            textAlign = h_2(3)
        )
    }

    /**
     * Both callbacks are no-ops, so picker results and the finish action are ignored.
     */
    internal val lambda_3: @Composable () -> Unit = {
        IndexPromoScreen(
            onIndexPickerResult = {},
            onFinish = {})
    }
}
