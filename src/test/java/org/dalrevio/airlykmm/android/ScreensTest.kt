/*
 * Drives the program's screens end to end under Robolectric. Each test starts MainActivity, goes
 * through the welcome pages or skips them, then works a screen by its visible texts. It checks the
 * result in the stored preferences, the favourite store, WorkManager's unique work or the intents
 * the app started. Time moves only through pass, which advances the test dispatcher and idles the
 * main looper in 50 ms steps. until polls a condition with pass between tries until the condition
 * holds or the wall-clock time runs out.
 */
package org.dalrevio.airlykmm.android

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.telephony.TelephonyManager
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.filter
import androidx.compose.ui.test.onChildren
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import java.time.Duration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.StandardTestDispatcher
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import org.dalrevio.domain.contracts.FavouriteRepository
import org.dalrevio.domain.contracts.UserPreferences
import org.dalrevio.domain.model.AirQualityIndex
import org.dalrevio.domain.model.CaqiLevel
import org.dalrevio.domain.model.ContentTheme
import org.dalrevio.domain.model.DalrevioPoint
import org.dalrevio.domain.model.FavouriteItem
import org.dalrevio.domain.model.FavouritesSortOption
import org.dalrevio.domain.model.IndexValue
import org.dalrevio.domain.model.TemperatureUnit
import org.dalrevio.domain.model.UsAqiLevel
import org.dalrevio.airlykmm.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import run.HostRule

/**
 * The jobs of the welcome, favourites, ranking and settings screens, through the program's UI from
 * its start (application and MainActivity from the manifest, the server replacement as the API).
 */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class ScreensTest {
    // Effects run on the test thread, so work resumed from IO threads comes back to the main thread.
    private val dispatcher = StandardTestDispatcher()
    /**
     * Compose effects run on this dispatcher, so coroutines the screens start only progress when
     * pass advances and runs its scheduler.
     */
    private val compose = createAndroidComposeRule<MainActivity>(dispatcher)

    // The next test's application initialises WorkManager again, as a new process would.
    private val workManager = object : ExternalResource() {
        // Clearing the delegate drops the WorkManager instance of the finished test.
        override fun after() = WorkManagerImpl.setDelegate(null)
    }

    /**
     * RuleChain runs the after steps innermost first, so the activity closes before WorkManager is
     * cleared, and both happen inside HostRule.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(HostRule()).around(workManager).around(compose)

    /**
     * These are read on each use, so they follow the application and Koin context of the running
     * test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val prefs get() = GlobalContext.get().get<UserPreferences>()
    private fun text(id: Int) = app.getString(id)

    /**
     * Works in 50 ms steps: the default 300 gives 6, pass(100) gives 2 and pass(1000) gives 20,
     * while anything under 50 gives none. Each step moves virtual time, runs due coroutines, waits
     * for Compose, idles the main looper and sleeps briefly in real time so background threads can
     * finish.
     */
    private fun pass(ms: Long = 300) = repeat((ms / 50).toInt()) {
        dispatcher.scheduler.advanceTimeBy(50)
        dispatcher.scheduler.runCurrent()
        compose.waitForIdle()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(5)
    }

    /**
     * The deadline is wall-clock time, 20 s by default. The condition is checked before each
     * pass(100), so a condition that already holds costs no time.
     */
    private fun until(what: String, seconds: Int = 20, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < end) {
            if (condition()) return
            pass(100)
        }
        throw AssertionError("$what not reached after $seconds s")
    }

    /**
     * This only requires that some node with the text exists, not that it is displayed.
     */
    private fun waitFor(text: String) =
        until("\"$text\" shown") { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    private fun click(text: String) {
        waitFor(text)
        // When several nodes share the text, the first one is clicked.
        val node = compose.onAllNodesWithText(text).onFirst()
        // a ClickableText takes touches only
        if (SemanticsActions.OnClick in node.fetchSemanticsNode().config) node.performSemanticsAction(SemanticsActions.OnClick)
        else node.performClick()
        pass()
    }

    // The bottom bar's items are the last five tabs on screen: dashboard, maps, ranking, favourites, settings.
    private fun tab(index: Int) =
        compose.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)).let { tabs ->
            tabs[tabs.fetchSemanticsNodes().size - 5 + index]
        }

    /**
     * The 20 steps of pass(1000) let the navigation and the new screen's loading settle.
     */
    private fun openTab(index: Int) {
        tab(index).performClick()
        pass(1000)
    }

    private fun skipWelcome() {
        click(text(R.string.onboarding_button_skip))
        waitFor(text(R.string.main_navigation_dashboard_title))
    }

    /** The favourites stored as "stored …", once the server's answer has replaced each address. */
    private fun fetchedFavourites(): List<FavouriteItem> {
        // Reads the first emission of the favourites, in the default order, straight from the
        // store.
        fun stored() = runBlocking { GlobalContext.get().get<FavouriteRepository>().observeFavourites(FavouritesSortOption.DEFAULT).first() }
        // The tests store addresses starting with "stored", so the wait ends once every favourite
        // has been rewritten from the server's answer.
        until("the favourites fetched") { stored().none { it.address.startsWith("stored") } }
        return stored()
    }

    private fun nextStartedIntent(): Intent = shadowOf(app).nextStartedActivity

    @Test
    fun onboardingWithIndexChoice() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        waitFor(text(R.string.onboarding_page_1_main))
        // Three taps on next lead from the first page to the index picker.
        click(text(R.string.all_next))
        click(text(R.string.all_next))
        click(text(R.string.all_next))
        // the index picker page: the dropdown shows CAQI until another index is picked
        click(AirQualityIndex.DALREVIO_CAQI.simpleName)
        // Items of the open list are found by the enum name, while the closed dropdown is found by
        // simpleName.
        click(AirQualityIndex.DALREVIO_US_AQI.name)
        // The choice must be stored before the test moves on, or the later asserts could read the
        // old index.
        until("US AQI stored") { runBlocking { prefs.indexType.first() } == AirQualityIndex.DALREVIO_US_AQI }
        click(text(R.string.all_next))
        click(text(R.string.all_done))

        waitFor(text(R.string.main_navigation_dashboard_title))
        tab(0).assertIsSelected()
        // Finishing the welcome turns off both of its flags.
        assertFalse(runBlocking { prefs.showOnboarding.first() })
        assertFalse(runBlocking { prefs.showIndexPicker.first() })
    }

    @Test
    fun favouritesRefreshSortRemoveAndOpenOnMap() {
        val repository = GlobalContext.get().get<FavouriteRepository>()
        val points = listOf(DalrevioPoint(50.0619, 19.9368, 101), DalrevioPoint(52.2319, 21.0067, 201), DalrevioPoint(52.5163, 13.3777, 401))
        // Each favourite starts with a null raw index and the address "stored <installation id>",
        // for example "stored 101", which fetchedFavourites waits to see replaced.
        runBlocking { points.forEach { repository.addFavourite(FavouriteItem(it, IndexValue(null, "#999999"), "stored ${it.installationId}")) } }
        skipWelcome()
        openTab(3)

        // the list comes back from the server with the places' addresses and current values
        val fetched = fetchedFavourites()
        fetched.forEach { waitFor(it.address) }
        // Sorts the given items by the top of their address on screen, which is the order the list
        // shows them in.
        fun shownOrder(items: List<FavouriteItem> = fetched) = items.sortedBy { compose.onNodeWithText(it.address).fetchSemanticsNode().boundsInRoot.top }
        // sortedBy puts a null rawIndex first.
        val ascending = fetched.sortedBy { it.indexValue.rawIndex }

        // sort: the two pollution entries share a label, increase first
        openSortMenu()
        compose.onAllNodesWithText(text(R.string.sort_option_pollution))[0].performClick()
        until("ascending order shown") { shownOrder() == ascending }
        openSortMenu()
        compose.onAllNodesWithText(text(R.string.sort_option_pollution))[1].performClick()
        until("descending order shown") { shownOrder() == ascending.reversed() }
        // The second pollution entry is the one stored as POLLUTION_DECREASE.
        assertEquals(FavouritesSortOption.POLLUTION_DECREASE, runBlocking { prefs.favouritesSort.first() })

        // remove the first one shown, after the confirmation dialog
        val removed = shownOrder().first()
        // In the row holding the address, the first clickable child opens the removal dialog.
        compose.onNode(hasClickAction() and hasText(removed.address)).onChildren().filter(hasClickAction()).onFirst()
            .performSemanticsAction(SemanticsActions.OnClick)
        // The dialog shows its button text in upper case, so the click matches that form.
        click(text(R.string.dashboard_favorite_remove_dialog_confirm_button).uppercase())
        until("the removed favourite gone") { compose.onAllNodesWithText(removed.address).fetchSemanticsNodes().isEmpty() }
        // Three were stored and one was removed, which leaves 2 in the store.
        assertEquals(2, runBlocking { repository.observeFavourites(FavouritesSortOption.DEFAULT).first() }.size)

        // open another on the map
        val opened = shownOrder(fetched - removed).first()
        click(opened.address)
        pass(1000)
        // Opening a favourite switches the bar to tab 1, the map.
        tab(1).assertIsSelected()
        // the map takes the point and shows its details
        waitFor(opened.address)
    }

    @Test
    fun favouritesSharingALatitudeAreBothListed() {
        val repository = GlobalContext.get().get<FavouriteRepository>()
        // Both points share latitude 50.0619 and differ in longitude, and the second has no
        // installation id.
        val points = listOf(DalrevioPoint(50.0619, 19.9368, 101), DalrevioPoint(50.0619, 19.9740, null))
        runBlocking { points.forEach { repository.addFavourite(FavouriteItem(it, IndexValue(null, "#999999"), "stored ${it.longitude}")) } }
        skipWelcome()
        openTab(3)

        val fetched = fetchedFavourites()
        // Both favourites must come back, in this order, with the addresses the server gives.
        assertEquals(listOf("Kraków, Aleja Pokoju 7", "Kraków, Rynek Główny 12"), fetched.map { it.address })
        fetched.forEach { waitFor(it.address) }
    }

    @Test
    fun rankingLocalAndGlobalWithMethodologyAndCityDetail() {
        // without location permission the local ranking is the mobile network's country
        shadowOf(compose.activity.getSystemService(TelephonyManager::class.java)).setNetworkCountryIso("PL")
        skipWelcome()
        openTab(2)
        // For "PL", the local ranking shows Kraków but not Berlin, while the global one adds
        // Berlin.
        waitFor("Kraków")
        compose.onNodeWithText("Berlin").assertDoesNotExist()
        click(text(R.string.rankings_tab_name_global))
        waitFor("Berlin")

        click(text(R.string.rankings_methodology_header))
        waitFor(text(R.string.rankings_methodology_body))
        // Confirming closes the dialog, so its body must disappear.
        click(text(R.string.all_ok).uppercase())
        compose.onNodeWithText(text(R.string.rankings_methodology_body)).assertDoesNotExist()

        click("Berlin")
        waitFor(text(R.string.rankings_history_title))
        waitFor(text(R.string.rankings_city_sensors_title))
        // Berlin's detail screen shows its history and sensor sections and the city name.
        compose.onAllNodesWithText("Berlin").onFirst().assertIsDisplayed()
    }

    @Test
    fun settingsIndexUnitThemeAndLinks() {
        skipWelcome()
        openTab(4)
        // These are set before the index changes, so the asserts below can see the change reset
        // them: 10.0 becomes the US AQI threshold and 3 becomes 0.
        runBlocking {
            prefs.changeNotificationPollutionLevel(10.0)
            prefs.changeNearbyNotificationIndexValue(3)
        }

        click(text(R.string.settings_air_quality_index_title))
        click(AirQualityIndex.DALREVIO_US_AQI.simpleName)
        click(text(R.string.temperature_unit_title))
        click(text(R.string.temperature_unit_fahrenheit))
        click(text(R.string.settings_theme_title))
        click(text(R.string.theme_parameter_dark))
        // The test waits only for the last choice, and the asserts below also check the earlier
        // two.
        until("the theme stored") { runBlocking { prefs.contentTheme.first() } == ContentTheme.DARK }
        runBlocking {
            assertEquals(AirQualityIndex.DALREVIO_US_AQI, prefs.indexType.first())
            assertEquals(TemperatureUnit.FAHRENHEIT, prefs.temperatureUnit.first())
            assertEquals(ContentTheme.DARK, prefs.contentTheme.first())
            // a new index resets the threshold to the top of its third level
            assertEquals(UsAqiLevel.values[2].levelMax, prefs.notificationPollutionLevel.first(), 0.0)
            assertEquals(0, prefs.nearbyNotificationIndexValue.first())
        }

        // Clearing the queue makes each nextStartedIntent belong to the click just before it.
        shadowOf(app).clearNextStartedActivities()
        click(text(R.string.settings_rate_title))
        // Rating opens the store's market URI for this package.
        assertEquals("market://details?id=${app.packageName}", nextStartedIntent().dataString)
        click(text(R.string.privacy_policy_title))
        assertEquals(text(R.string.privacy_policy_link), nextStartedIntent().dataString)
        click(text(R.string.settings_terms_of_service_title))
        assertEquals(text(R.string.terms_of_service_link), nextStartedIntent().dataString)
        click(text(R.string.settings_darksky_title))
        assertEquals(text(R.string.dark_sky_url), nextStartedIntent().dataString)
        click(text(R.string.settings_attributions_title))
        // Attributions start OssLicensesMenuActivity by component rather than by URI.
        assertEquals(OssLicensesMenuActivity::class.java.name, nextStartedIntent().component?.className)
    }

    @Test
    fun aboutUsLinks() {
        skipWelcome()
        openTab(4)
        click(text(R.string.settings_about_us_title))
        // The queue is cleared after the about-us screen opens, so it holds only what the link
        // clicks start.
        shadowOf(app).clearNextStartedActivities()
        click(text(R.string.settings_about_us_email))
        nextStartedIntent().let {
            // The email link starts ACTION_SENDTO with a mailto: URI built from the address text.
            assertEquals(Intent.ACTION_SENDTO, it.action)
            assertEquals("mailto:" + text(R.string.settings_about_us_email), it.dataString)
        }
        click(text(R.string.settings_about_us_web_link))
        assertEquals(text(R.string.settings_about_us_web_link), nextStartedIntent().dataString)
    }

    @Test
    fun notificationCentreSwitchesScheduleTheWorkers() {
        skipWelcome()
        openTab(4)
        click(text(R.string.settings_notifications_title))
        waitFor(text(R.string.settings_notifications_in_your_area))
        // Reads the last WorkInfo of the unique work name, or null when nothing was ever enqueued
        // under it.
        fun state(name: String) = WorkManager.getInstance(app).getWorkInfosForUniqueWork(name).get().lastOrNull()?.state
        // the switch on the same row as the label
        fun switch(label: Int): SemanticsNodeInteraction {
            val row = compose.onNodeWithText(text(label)).fetchSemanticsNode().boundsInRoot
            val switches = compose.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Switch))
            // Picks the first switch whose vertical centre falls within the label's top to bottom.
            // If none does, indexOfFirst gives -1 and the lookup fails.
            return switches[switches.fetchSemanticsNodes().indexOfFirst { it.boundsInRoot.center.y in row.top..row.bottom }]
        }
        // The state reads On or Off, and toggle waits until it flips.
        fun checked(label: Int) = switch(label).fetchSemanticsNode().config[SemanticsProperties.ToggleableState]
        fun toggle(label: Int) {
            val before = checked(label)
            switch(label).performSemanticsAction(SemanticsActions.OnClick)
            until("the switch toggled") { checked(label) != before }
        }
        // every notification starts off, so MainActivity has no worker enqueued
        assertEquals(null, state("notificationNearbyWork"))
        toggle(R.string.settings_notifications_in_your_area)
        until("nearby stored") { runBlocking { prefs.notificationNearby.first() } }
        // The unique work must be enqueued once the preference is on.
        until("nearby work enqueued") { state("notificationNearbyWork") == WorkInfo.State.ENQUEUED }
        toggle(R.string.settings_notifications_in_your_area)
        // Cancelled work still has a WorkInfo, so lastOrNull reads CANCELLED rather than null.
        until("nearby work cancelled") { state("notificationNearbyWork") == WorkInfo.State.CANCELLED }

        // the favourites' worker runs while either direction is on
        toggle(R.string.settings_notifications_safe)
        toggle(R.string.settings_notifications_unsafe)
        toggle(R.string.settings_notifications_safe)
        until("favourites' work enqueued") { state("favouriteNotificationWorker") == WorkInfo.State.ENQUEUED }
        toggle(R.string.settings_notifications_unsafe)
        // The preference must be stored before the cancellation is checked.
        until("increase off stored") { !runBlocking { prefs.notificationPollutionIncrease.first() } }
        until("favourites' work cancelled") { state("favouriteNotificationWorker") == WorkInfo.State.CANCELLED }

        // the threshold slider stops on the levels' upper bounds
        compose.onNode(SemanticsMatcher.keyIsDefined(SemanticsProperties.ProgressBarRangeInfo))
            .performSemanticsAction(SemanticsActions.SetProgress) { it(0f) }
        // Progress 0 is the lowest stop, which stores the upper bound of the first CAQI level.
        until("the threshold stored") { runBlocking { prefs.notificationPollutionLevel.first() } == CaqiLevel.values[0].levelMax }
    }

    @Test
    fun testerCentre() {
        skipWelcome()
        openTab(4)
        click(text(R.string.settings_tester_center_title))
        click("See onboarding again")
        click("See onboarding index picker")
        // Both tester actions must turn the welcome and index-picker flags back on.
        until("the onboarding asked for again") { runBlocking { prefs.showOnboarding.first() && prefs.showIndexPicker.first() } }
    }

    private fun openSortMenu() {
        // the sort icon is the topmost button of the favourites screen
        val buttons = compose.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button))
        // Nodes with empty bounds get Float.MAX_VALUE, so they can never be the topmost button.
        val tops = buttons.fetchSemanticsNodes().map { if (it.boundsInRoot.isEmpty) Float.MAX_VALUE else it.boundsInRoot.top }
        // Clicks the button with the smallest top, the first one if several tie.
        buttons[tops.indexOf(tops.min())].performClick()
        pass()
    }
}
