package org.dalrevio.airlykmm.android

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import run.HostRule
import run.waitForText

/** The program as Android starts it from the manifest: welcome first, then the tab bar with the dashboard. */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class ProgramStartTest {
    // Effects run on the main thread as on a device (the test's own dispatcher resumes them on
    // whatever thread completes their work, e.g. DataStore's).
    private val compose = createAndroidComposeRule<MainActivity>(Dispatchers.Main)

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
        // the dashboard itself, here without location permission
        compose.onNodeWithText(text(R.string.dashboard_localize_me_button)).assertIsDisplayed()
    }
}
