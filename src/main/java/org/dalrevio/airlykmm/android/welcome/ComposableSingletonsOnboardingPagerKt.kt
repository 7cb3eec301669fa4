/*
 * Keeps composable lambdas as properties of a singleton object, so each is built once and every
 * reader gets the same instance. Two are small slot contents; the other three render onboarding
 * composables with empty callbacks, so selections and index changes made in them go nowhere.
 */
package org.dalrevio.airlykmm.android.welcome

import androidx.compose.runtime.Composable
import bb.AppIcons
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import org.dalrevio.airlykmm.android.R
import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.res.stringResource

// Shared composable lambdas used by the onboarding pager.
internal object ComposableSingletonsOnboardingPagerKt {

    internal val lambda_1: @Composable () -> Unit = {
        Icon(
            imageVector = AppIcons.close,
            contentDescription = "Close icon",
            tint = MaterialTheme.colors.onBackground
        )
    }

    /**
     * Has a RowScope receiver, so it fits only a Row-scoped content slot; the label comes from
     * string resources and is drawn in the primary colour.
     */
    internal val lambda_2: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.onboarding_button_skip),
            color = MaterialTheme.colors.primary
        )
    }

    /**
     * The picker is passed as null and onSelection does nothing, so whatever OnBoardingPicker
     * shows for a null picker is what appears here.
     */
    internal val lambda_3: @Composable () -> Unit = {
        OnBoardingPicker(
            picker = null,
            onSelection = {})
    }

    internal val lambda_4: @Composable () -> Unit = {
        OnboardingIndexPickerPage(
            onIndexChange = {})
    }

    internal val lambda_5: @Composable () -> Unit = {
        OnBoardingScreen(onIndexPicked = {})
    }
}
