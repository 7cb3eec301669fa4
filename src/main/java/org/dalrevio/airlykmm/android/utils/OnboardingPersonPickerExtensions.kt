/*
 * Maps each onboarding person choice to its localized label, so the picker shows one string per
 * option.
 */
package org.dalrevio.airlykmm.android.utils

import android.content.Context

import org.dalrevio.airlykmm.android.R
import org.dalrevio.airlykmm.uicommon.OnboardingPersonPicker

fun OnboardingPersonPicker.getText(context: Context): String {
    // There is no else branch, so every picker option needs a label. The resources are numbered
    // one to six in the order of these branches, so NO_SHARE reads onboarding_person_picker_six.
    return when (this) {
        OnboardingPersonPicker.CARING_PARENT -> context.getString(R.string.onboarding_person_picker_one)
        OnboardingPersonPicker.CURIOUS_TEENAGER -> context.getString(R.string.onboarding_person_picker_two)
        OnboardingPersonPicker.SMART_ADULT -> context.getString(R.string.onboarding_person_picker_three)
        OnboardingPersonPicker.WELL_ORIENTED_SENIOR -> context.getString(R.string.onboarding_person_picker_four)
        OnboardingPersonPicker.OTHER -> context.getString(R.string.onboarding_person_picker_five)
        OnboardingPersonPicker.NO_SHARE -> context.getString(R.string.onboarding_person_picker_six)
    }
}
