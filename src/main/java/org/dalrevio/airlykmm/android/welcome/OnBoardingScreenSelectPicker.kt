/*
 * Selection callback that stores the chosen picker in shared state, so code reading selected.value
 * recomposes with the new choice.
 */
package org.dalrevio.airlykmm.android.welcome

import androidx.compose.runtime.MutableState
import org.dalrevio.airlykmm.uicommon.OnboardingPersonPicker

private class OnBoardingScreenSelectPicker(
    private val selected: MutableState<OnboardingPersonPicker>,
) : (OnboardingPersonPicker) -> Unit {
    override fun invoke(picker: OnboardingPersonPicker) {
        selected.value = picker
    }
}
