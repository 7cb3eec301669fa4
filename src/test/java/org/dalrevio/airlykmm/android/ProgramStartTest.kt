package org.dalrevio.airlykmm.android

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import run.HostRule
import run.waitForText

/** The program as Android starts it from the manifest: welcome first, then the tab bar with the dashboard. */
@RunWith(RobolectricTestRunner::class)
class ProgramStartTest {
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(HostRule()).around(compose)

    private fun text(id: Int) = compose.activity.getString(id)

    @Test
    fun welcomeThenTabBarWithDashboard() {
        assertTrue(RuntimeEnvironment.getApplication() is DalrevioApp)

        compose.waitForText(text(R.string.onboarding_button_skip))
        compose.onNodeWithText(text(R.string.main_navigation_dashboard_title)).assertDoesNotExist()
        compose.onNodeWithText(text(R.string.onboarding_button_skip)).performClick()

        compose.waitForText(text(R.string.main_navigation_dashboard_title))
        compose.onNodeWithText(text(R.string.main_navigation_dashboard_title)).assertIsDisplayed().assertIsSelected()
        compose.onNodeWithText(text(R.string.main_navigation_maps_title)).assertIsDisplayed()
    }
}
