/*
 * Tests the current-location widget's configuration activity, launched for widget id 7 as a placed
 * widget's host would launch it. Without location access it shows the disclosure, then asks for
 * fine location and, once that is granted, for background location, staying open the whole time.
 * With background location already granted, it finishes at once with RESULT_OK and the widget id.
 * HostRule wraps the compose rule.
 */
package org.dalrevio.newui.feature.widget

import android.Manifest
import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.content.pm.PackageManager
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import org.junit.rules.RuleChain
import org.dalrevio.airlykmm.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import run.HostRule

/** The current-location widget's configuration, as the widget host opens it for a placed widget. */
@RunWith(RobolectricTestRunner::class)
class CurrentLocationConfigurationActivityTest {
    /**
     * An empty compose rule, since the activity is launched by each test rather than by the rule.
     */
    private val compose = createEmptyComposeRule()

    /**
     * HostRule is the outer rule, so it is set up before the compose rule and torn down after it.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(HostRule()).around(compose)

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Id 7 is what the second test expects to come back in the result.
     */
    private val placed = Intent(app, CurrentLocationConfigurationActivity::class.java)
        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7)

    @Test
    fun placedWidgetShowsTheDisclosureAndAsksForForegroundThenBackgroundLocation() {
        val scenario = ActivityScenario.launch<CurrentLocationConfigurationActivity>(placed)

        compose.onNodeWithText(app.getString(R.string.location_background_title)).assertExists()
        // Clicking the button is what triggers the first permission request.
        compose.onNodeWithText(app.getString(R.string.location_button)).performClick()

        scenario.onActivity {
            // Only fine location is requested first; background location must wait for the answer.
            val request = shadowOf(it).lastRequestedPermission
            assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION), request.requestedPermissions.toList())

            // The system's answer: fine location granted
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
            // Answers the pending permission request as the system does, with the permission names
            // and grant results in the standard extras.
            shadowOf(it).receiveResult(
                shadowOf(it).nextStartedActivityForResult.intent, Activity.RESULT_OK,
                Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", intArrayOf(PackageManager.PERMISSION_GRANTED))
            )
            // The fine-location grant leads straight to the background-location request.
            val asked = shadowOf(it).lastRequestedPermission.requestedPermissions
            assertEquals(listOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION), asked.toList())
            // The activity stays open while it waits for that answer.
            assertFalse(it.isFinishing)
        }
    }

    @Test
    fun withLocationGrantedTheWidgetIsConfiguredAtOnce() {
        // Background location alone is granted here, and that is enough for the activity to
        // finish.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION)

        // setup() runs the whole lifecycle, so any finish during creation shows up at once.
        val activity = Robolectric.buildActivity(CurrentLocationConfigurationActivity::class.java, placed).setup().get()

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The result carries the widget id back, as the widget host requires.
        assertEquals(7, shadowOf(activity).resultIntent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0))
    }
}
