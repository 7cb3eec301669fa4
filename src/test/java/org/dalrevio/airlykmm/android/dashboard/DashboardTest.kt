/*
 * Drives the dashboard tab through the real MainActivity under Robolectric, with a simulated
 * device location and stored preferences that are in place before the activity starts.
 * DashboardHost chains three rules in order: HostRule, then the device setup, then the compose
 * rule, so the device state exists when the activity launches. Its helpers resolve string
 * resources through the activity and wait for, click or find nodes by text. Each subclass chooses
 * whether the fine-location permission is granted. The tests check visible text, text events
 * recorded by the shadow canvas, and repositories taken from the Koin global context.
 */
package org.dalrevio.airlykmm.android.dashboard

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Canvas
import android.location.Location
import android.location.LocationManager
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.filter
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onSiblings
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import kotlinx.coroutines.runBlocking
import location.GMS_LOCATION
import location.ShadowLocationServices
import org.dalrevio.airlykmm.android.MainActivity
import org.dalrevio.airlykmm.android.R
import org.dalrevio.domain.contracts.FavouriteRepository
import org.dalrevio.domain.contracts.UserPreferences
import org.dalrevio.domain.model.DalrevioPoint
import org.dalrevio.domain.model.FavouriteItem
import org.dalrevio.domain.model.IndexValue
import org.joda.time.Hours
import org.joda.time.format.DateTimeFormat
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowLegacyCanvas
import run.HostRule
import run.ShadowDrawnBitmap
import run.drawWindows
import run.waitForText

/**
 * The dashboard tab as a person uses it from the program's start, onboarding done, on a device
 * whose location is on and known: south-west of Kraków's old town, 1.7 km from the nearest sensor.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp", shadows = [ShadowLocationServices::class, ShadowDrawnBitmap::class], instrumentedPackages = [GMS_LOCATION])
abstract class DashboardHost(private val permission: Boolean) {
    /**
     * The rule chain starts this rule after the device resource, so the activity launches into the
     * prepared state.
     */
    protected val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Grants the permission only when the subclass asks for it, turns location on and feeds a
     * single GPS fix, then stores the preferences.
     */
    private val device = object : ExternalResource() {
        override fun before() {
            val app = RuntimeEnvironment.getApplication()
            if (permission) shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
            val manager = app.getSystemService(LocationManager::class.java)
            shadowOf(manager).setLocationEnabled(true)
            shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
                // The fix is stamped with the current time, as a live fix would be.
                latitude = 50.0490; longitude = 19.9250; time = System.currentTimeMillis()
            })
            runBlocking { // a returning user: onboarding done, index chosen
                // With both flags written before the activity starts, the first screen is neither
                // onboarding nor the index picker.
                GlobalContext.get().get<UserPreferences>().run { changeShowOnboarding(false); changeShowIndexPicker(false) }
            }
        }
    }

    /**
     * Order matters: before() runs from the outer rule inward, HostRule then device then compose,
     * and after() runs in reverse.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(HostRule()).around(device).around(compose)

    /**
     * Formats the resource with args through the activity, so the text matches what the UI
     * renders.
     */
    protected fun text(id: Int, vararg args: Any): String = compose.activity.getString(id, *args)
    protected fun wait(text: String) = compose.waitForText(text)
    protected fun click(text: String) = compose.onNodeWithText(text).performClick()
    /**
     * onFirst lets a text that appears several times pass as long as at least one node carries it.
     */
    protected fun exists(text: String) = compose.onAllNodesWithText(text).onFirst().assertExists()

    /**
     * Only waits for the dashboard's navigation title to appear; it clicks nothing.
     */
    protected fun openDashboard() = wait(text(R.string.main_navigation_dashboard_title))
}

class DashboardTest : DashboardHost(permission = true) {
    /** The main card's settings button sits beside its address; the settings' close button is their first control. */
    private fun openMainCardSettings(address: String) {
        // Clicks the first clickable sibling of the first node showing the address; a clickable
        // node added before it would change what gets clicked.
        compose.onAllNodesWithText(address).onFirst().onSiblings().filter(hasClickAction())[0].performClick()
        wait(text(R.string.dashboard_main_card_settings_title))
    }

    /**
     * Depends on the close button being the first clickable sibling of the settings title.
     */
    private fun closeMainCardSettings() =
        compose.onNodeWithText(text(R.string.dashboard_main_card_settings_title)).onSiblings()
            .filter(hasClickAction())[0].performClick()

    @Test
    fun dashboardForTheCurrentLocation() {
        openDashboard()
        wait("Fundacja Czyste Niebo") // sponsor of the nearest sensor
        val sponsor = compose.onNodeWithText("Fundacja Czyste Niebo")
        // The text merely existing is not enough: this loop draws the windows and retries until
        // the sponsor node counts as displayed, for up to 20 s.
        compose.waitUntil(20_000) { drawWindows(); runCatching { sponsor.assertIsDisplayed() }.isSuccess } // beside its logo
        // After scrolling to the details title, the sponsor must still be displayed, so both fit
        // in view together.
        compose.onNodeWithText(text(R.string.dashboard_measurement_details_title)).performScrollTo()
        sponsor.assertIsDisplayed() // the pollutants right below it
        // The distance is formatted as 2km; the 1.7 km distance from the class comment rounds up
        // to it.
        exists(text(R.string.dashboard_user_sensor_distance, "2km"))
        exists("Kraków, Rynek Główny 12")
        exists(text(R.string.dashboard_main_card_forecast_for_particles))
        exists(text(R.string.dashboard_measurement_details_title))
        // This uses wait rather than exists, so the pressure reading may appear later than the
        // rest of the card.
        wait("1019 hPa")
        exists(text(R.string.dashboard_section_title_nearest))
        exists("Kraków, Aleja Pokoju 7")
    }

    @Test
    fun mainCardShowsAFavourite() {
        // The favourite is stored before the dashboard opens, so the main card's settings can
        // offer it.
        runBlocking {
            GlobalContext.get().get<FavouriteRepository>().addFavourite(
                FavouriteItem(DalrevioPoint(52.2319, 21.0067, 201), IndexValue(16.0, "#6BC926"), "Warszawa, Marszałkowska 104")
            )
        }
        openDashboard()
        wait("Kraków, Rynek Główny 12")
        openMainCardSettings("Kraków, Rynek Główny 12")
        // The switch is chosen by position: it is the second toggleable sibling of the first
        // favourites label.
        compose.onAllNodesWithText(text(R.string.dashboard_main_card_settings_favourites)).onFirst().onSiblings()
            .filter(isToggleable())[1].performClick() // the favourites switch
        wait(text(R.string.dashboard_main_card_settings_favourite_hint))
        click(text(R.string.dashboard_main_card_settings_favourite_hint))
        click("Warszawa, Marszałkowska 104")
        // Once settings close, the main card shows the chosen favourite instead of the device's
        // place.
        closeMainCardSettings()
        wait(text(R.string.dashboard_main_card_favourite_location))
        exists("Warszawa, Marszałkowska 104")
    }

    @Test
    fun switchThePollutantLayer() {
        openDashboard()
        wait("Kraków, Rynek Główny 12")
        // 68 is the value shown under the ALL layer; after switching to PM, the card must show 64.
        wait("68") // ALL: the sensor's NO2 rates higher than its PM
        openMainCardSettings("Kraków, Rynek Główny 12")
        // The picker opens from the node showing the current layer, and then PM is chosen.
        compose.onNodeWithText("ALL").performClick()
        compose.onNodeWithText("PM").performClick()
        closeMainCardSettings()
        wait("PM")
        // The old layer label must be gone, not merely joined by the new one.
        compose.onNodeWithText("ALL").assertDoesNotExist()
        wait("64")
    }

    @Test
    fun termAndIndexExplanations() {
        openDashboard()
        wait("Kraków, Rynek Główny 12")
        // The index title opens an explanation dialog, which OK closes; the assertion below checks
        // that it is gone.
        click(text(R.string.airlypedia_caqi_title))
        wait(text(R.string.alert_ok))
        click(text(R.string.alert_ok))
        compose.onNodeWithText(text(R.string.alert_ok)).assertDoesNotExist()

        compose.onNodeWithText(text(R.string.dashboard_section_title_nearest)).performScrollTo() // pollutants in view
        // The pollutant rows share this unit, so the first match is the first pollutant row.
        compose.onAllNodesWithText("µg/m³").onFirst().performClick() // the first pollutant, PM10
        wait(text(R.string.airlypedia_pollutant_pm10))
    }

    @Test
    fun communityReportsAndTheRateMyAirBanner() {
        openDashboard()
        wait(text(R.string.dashboard_section_title_community_report))
        exists(text(R.string.report_pollution_emoji_polluted))
        val banner = text(R.string.report_pollution_rate_my_air_title)
        // Sibling 1 is dismiss; sibling 0 is rate, as the next test uses it.
        compose.onNodeWithText(banner).onSiblings()[1].performClick() // dismiss
        // Polls for up to 20 s until no node carries the banner title.
        compose.waitUntil(20_000) { compose.onAllNodesWithText(banner).fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun reportPollutionThenSlowDownNearby() {
        openDashboard()
        val banner = text(R.string.report_pollution_rate_my_air_title)
        wait(banner)
        compose.onNodeWithText(banner).onSiblings()[0].performClick() // rate
        wait("Kraków") // the address, reverse geocoded
        fun report() {
            click(text(R.string.report_pollution_emoji_polluted))
            click(text(R.string.report_pollution_home_heating_name))
        }
        report()
        wait(text(R.string.report_pollution_thank_you_headline))
        click(text(R.string.report_pollution_mission_accomplished))
        // A second report from the same spot ends on the slow-down screen instead of the thank-you
        // screen.
        report() // the same place again: within the remote-config distance of the last report
        wait(text(R.string.report_pollution_slow_down_headline))
    }

    @Test
    fun chartsOfTheSensor() {
        openDashboard()
        wait(text(R.string.dashboard_sensor_charts_button))
        click(text(R.string.dashboard_sensor_charts_button))
        wait(text(R.string.installation_details_charts_title))
        wait(text(R.string.all_measurement_type_pm25))
        // the first chart's time labels, drawn every fifth bar: history first, so they run 5 hours apart
        val canvas = Canvas(Bitmap.createBitmap(411, 891, Bitmap.Config.ARGB_8888))
        // The screen is drawn into a bitmap the size of the configured window, so the shadow
        // canvas records every text drawn.
        compose.activity.window.decorView.draw(canvas)
        val drawn = Shadow.extract<ShadowLegacyCanvas>(canvas)
        // Only texts that parse as a weekday plus hour:minute are kept, in the order they were
        // drawn.
        val labels = (0 until drawn.textHistoryCount).map { drawn.getDrawnTextEvent(it).text.toString() }
            .mapNotNull { runCatching { DateTimeFormat.forPattern("E H:mm").parseDateTime(it) }.getOrNull() }
        // The labels carry only a weekday and a time, so a gap that crosses the end of the week
        // comes out negative; adding 168 (hours in a week) and taking mod 168 wraps it, for
        // example −163 becomes 5.
        assertEquals(5, (Hours.hoursBetween(labels[0], labels[1]).hours + 168) % 168)
    }
}

/** Without location permission: the country's default place and the prompt to allow location. */
class DashboardWithoutPermissionTest : DashboardHost(permission = false) {
    @Test
    fun defaultPlaceAndLocationPrompt() {
        openDashboard()
        // Without the permission, the main card shows the default-location label and a button to
        // locate the device.
        wait(text(R.string.dashboard_main_card_default_location))
        exists(text(R.string.dashboard_localize_me_button))
        // The default place resolves to the same address that the located tests show.
        exists("Kraków, Rynek Główny 12")
    }
}
