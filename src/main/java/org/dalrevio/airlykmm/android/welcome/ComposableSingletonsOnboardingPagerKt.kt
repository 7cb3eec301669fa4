package org.dalrevio.airlykmm.android.welcome

import androidx.compose.runtime.Composable
import bb.AppIcons
import e0.Icon
import e0.LocalColorScheme
import e0.Text
import org.dalrevio.airlykmm.android.R
import v.ButtonScope
import x8.stringResource

// Shared composable lambdas used by the onboarding pager.
internal object `ComposableSingletons$OnboardingPagerKt` {

    /**
     * Each val here is created once with the object and shared by every caller, so no new lambda
     * is built on each use.
     */
    internal val lambda_1: @Composable () -> Unit = {
        Icon(
            imageVector = AppIcons.close,
            contentDescription = "Close icon",
            tint = LocalColorScheme.current.c()
        )
    }

    internal val lambda_2: @Composable ButtonScope.() -> Unit = {
        Text(
            text = stringResource(R.string.onboarding_button_skip),
            color = LocalColorScheme.current.h()
        )
    }

    /**
     * Starts with no picker result and ignores any new one, so selections made here are dropped.
     */
    internal val lambda_3: @Composable () -> Unit = {
        OnBoardingPicker(
            personPickerResult = null,
            onPersonPickerResult = {})
    }

    internal val lambda_4: @Composable () -> Unit = {
        OnboardingIndexPickerPage(
            onIndexPickerResult = {})
    }

    internal val lambda_5: @Composable () -> Unit = {
        OnBoardingScreen(onIndexPickerResult = {})
    }
}
