/*
 * Selection callback that ignores the picker it receives and changes nothing.
 */
package org.dalrevio.airlykmm.android.welcome

import org.dalrevio.airlykmm.uicommon.OnboardingPersonPicker

private object OnBoardingScreenNoOpSelection : (OnboardingPersonPicker) -> Unit {
    override fun invoke(picker: OnboardingPersonPicker) {
    }
}
