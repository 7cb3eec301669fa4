/*
 * Lists the onboarding persona choices, each paired with the lowercase string kept as its property
 * name.
 */
package org.dalrevio.airlykmm.uicommon

enum class OnboardingPersonPicker(val propertyName: String) {
    CARING_PARENT("caring_parent"),
    CURIOUS_TEENAGER("curious_teenager"),
    SMART_ADULT("smart_adult"),
    WELL_ORIENTED_SENIOR("well_oriented_senior"),
    OTHER("other"),
    NO_SHARE("dont_want_to_share");
}
