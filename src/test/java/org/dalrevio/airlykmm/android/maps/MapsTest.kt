/*
 * Drives the map tab of MainActivity under Robolectric and checks the camera position, taps on
 * sensors and points, search, favourites, sharing and incoming intents. A rule marks onboarding
 * done before the activity starts. Most tests then open the map and poll with waitFor, which
 * advances both the Compose clock and the main looper in 100 ms steps until a condition holds. The
 * MapView is found by walking the decor view, and its MapboxMap is taken from getMapAsync once a
 * style has loaded; the map's projection turns coordinates into touch points. Results are read
 * back through UserPreferences and FavouriteRepository from the Koin global context.
 */
package org.dalrevio.airlykmm.android.maps

import android.Manifest
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.InspectableValue
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.filter
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onChildren
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onParent
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.core.view.children
import androidx.lifecycle.Lifecycle
import androidx.test.platform.app.InstrumentationRegistry
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.maps.MapboxMap
import java.time.Duration
import kotlinx.coroutines.flow.first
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
import org.dalrevio.domain.model.LatLngZoom
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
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

/** The map tab as a person uses it, from the program's start. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp", shadows = [ShadowLocationServices::class], instrumentedPackages = [GMS_LOCATION])
class MapsTest {
    /**
     * The rule chain starts this after the preference setup, so those preferences exist when the
     * activity launches.
     */
    private val compose = createAndroidComposeRule<MainActivity>()

    /**
     * HostRule comes outermost, then the preference writes, then the activity.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(HostRule()).around(object : ExternalResource() {
        // A person who has been through the welcome screens before.
        override fun before() = runBlocking {
            koin<UserPreferences>().changeShowOnboarding(false)
            koin<UserPreferences>().changeShowIndexPicker(false)
        }
    }).around(compose)

    /**
     * This is the sensor the tests save as the map position, tap, share and reopen.
     */
    private val rynek = LatLng(50.0619, 19.9368)
    private val rynekAddress = "Kraków, Rynek Główny 12"

    private fun text(id: Int) = compose.activity.getString(id)

    /**
     * The reified type lets each call fetch the wanted type from the global Koin context.
     */
    private inline fun <reified T : Any> koin(): T = GlobalContext.get().get()

    /** Lets 100 ms pass at a time (the program's delays, its work on other threads) until [condition]. */
    private fun waitFor(what: String, steps: Int = 200, condition: () -> Boolean) {
        // At most steps × 100 ms of program time: the default of 200 allows about 20 s before
        // failing with the given name.
        repeat(steps) {
            compose.waitForIdle()
            if (condition()) return
            // Both clocks have to move: the Compose clock for frames and effects, and the main
            // looper for work posted to handlers.
            compose.mainClock.advanceTimeBy(100)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // A short real sleep lets work on other threads make progress.
            Thread.sleep(10)
        }
        // Callers wrap this in assertThrows with fewer steps to show that something does not
        // happen within that time.
        throw AssertionError("$what not reached")
    }

    private fun waitForText(text: String) =
        waitFor("\"$text\" shown") { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    private fun tab(id: Int) = compose.onNodeWithText(text(id)).performClick()

    /** [before] runs on the dashboard, before the map tab first opens. */
    private fun openMap(before: () -> Unit = {}): MapboxMap {
        // Waiting for the tab label means the navigation bar is composed before before() runs and
        // the tab is clicked.
        waitForText(text(R.string.main_navigation_maps_title))
        before()
        tab(R.string.main_navigation_maps_title)
        return loadedMap()
    }

    /**
     * A depth-first search for the first MapView in the view tree; it returns null until the map
     * tab has been composed.
     */
    private fun mapView(): MapView? = compose.activity.window.decorView.find()

    private fun View.find(): MapView? =
        this as? MapView ?: (this as? ViewGroup)?.children?.firstNotNullOfOrNull { it.find() }

    /**
     * getMapAsync is requested again on every poll until its callback has set map and the style is
     * loaded, so map!! holds because waitFor returns only in that case.
     */
    private fun loadedMap(): MapboxMap {
        var map: MapboxMap? = null
        waitFor("a map with its style") {
            mapView()?.getMapAsync { map = it }
            map?.style != null
        }
        return map!!
    }

    /**
     * Both axes must be within 0.001°, about 111 m in latitude; a null target never counts as
     * near.
     */
    private fun near(expected: LatLng, actual: LatLng?) =
        actual != null && Math.abs(expected.latitude - actual.latitude) < 1e-3 &&
            Math.abs(expected.longitude - actual.longitude) < 1e-3

    /**
     * Turns the points into one gesture, 20 ms apart: the first is a down, the last an up, and any
     * between are moves. With a single point, the first branch wins and only a down is sent.
     */
    private fun MapView.touch(vararg points: Pair<Float, Float>) {
        val start = SystemClock.uptimeMillis()
        points.forEachIndexed { i, (x, y) ->
            val action = when (i) {
                0 -> MotionEvent.ACTION_DOWN
                points.lastIndex -> MotionEvent.ACTION_UP
                else -> MotionEvent.ACTION_MOVE
            }
            dispatchTouchEvent(MotionEvent.obtain(start, start + 20L * i, action, x, y, 0))
        }
        compose.waitForIdle()
    }

    /**
     * Two identical points give a down and an up at the coordinate's screen position, which makes
     * a tap.
     */
    private fun MapboxMap.tap(at: LatLng) = projection.toScreenLocation(at).let { mapView()!!.touch(it.x to it.y, it.x to it.y) }

    /** The map opened at the installation on Rynek Główny, once the map draws the sensors its style names. */
    private fun openMapAtRynek(): MapboxMap {
        // The position is saved before the tab first opens, so the map starts at the sensor at
        // zoom 14.
        val map = openMap { runBlocking { koin<UserPreferences>().saveMapLocation(LatLngZoom(rynek.latitude, rynek.longitude, 14.0)) } }
        waitFor("the remembered position") { near(rynek, map.cameraPosition.target) }
        // Queries the INSTALLATIONS layer at the sensor's pixel until a rendered feature is there,
        // so that a tap will hit it.
        waitFor("the sensor drawn") { map.queryRenderedFeatures(map.projection.toScreenLocation(rynek), "INSTALLATIONS").isNotEmpty() }
        return map
    }

    private fun openRynekDetails() {
        openMapAtRynek().tap(rynek)
        waitForText(rynekAddress)
    }

    /** What the icon described as [description] draws: its painter, which changes with its image. */
    private fun iconImage(description: String) = compose.onNodeWithContentDescription(description, useUnmergedTree = true)
        .fetchSemanticsNode().layoutInfo.getModifierInfo().firstNotNullOf { info ->
            (info.modifier as? InspectableValue)?.inspectableElements?.firstOrNull { it.name == "painter" }?.value
        }

    /**
     * Clicks Share, catches the chooser the activity starts and unwraps the inner EXTRA_INTENT;
     * the link is the last line of its text.
     */
    private fun sharedLink(): Uri {
        compose.onNodeWithText("Share").performClick()
        var chooser: Intent? = null
        waitFor("the share sheet") { shadowOf(compose.activity).nextStartedActivity?.also { chooser = it } != null }
        val shared = chooser!!.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        // Only the last line is parsed, and the earlier lines are not checked.
        return Uri.parse(shared.lines().last())
    }

    private fun favourites() = runBlocking { koin<FavouriteRepository>().observeFavourites(koin<UserPreferences>().favouritesSort.first()).first() }

    /**
     * Runs on the main thread and delivers the intent to the running activity, as a new intent
     * would arrive.
     */
    private fun open(intent: Intent) = InstrumentationRegistry.getInstrumentation().runOnMainSync {
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(compose.activity, intent)
    }

    private val device = LatLng(50.0490, 19.9250)

    /** Back from the system's settings with the location permission given. */
    private fun givePermission() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // Moving to STARTED and back to RESUMED runs the activity's resume path, as a return from
        // the system settings does.
        compose.activityRule.scenario.moveToState(Lifecycle.State.STARTED).moveToState(Lifecycle.State.RESUMED)
    }

    /**
     * Feeds one GPS fix at the device coordinates, with no time set on it.
     */
    private fun locateDevice() = shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager::class.java))
        .simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = device.latitude; longitude = device.longitude })

    @Test
    fun firstOpeningIsAtTheDevice() {
        // Location and permission come before the map opens, so the first camera position can
        // follow the device.
        locateDevice()
        givePermission()
        val map = openMap()
        waitFor("the map at the device") { near(device, map.cameraPosition.target) }
        // The first opening at the device must use zoom 14.
        assertEquals(14.0, map.cameraPosition.zoom, 1e-6)
    }

    @Test
    fun firstOpeningFromANotificationStaysAtItsSensor() {
        givePermission()
        waitForText(text(R.string.main_navigation_maps_title))
        // These are the extras a notification tap carries: the installation id and the sensor's
        // coordinates.
        open(Intent(compose.activity, MainActivity::class.java).putExtra("notification_ins_id_key", 101)
            .putExtra("notification_latitude_key", rynek.latitude).putExtra("notification_longitude_key", rynek.longitude))
        val map = loadedMap()
        waitFor("the map at the sensor") { near(rynek, map.cameraPosition.target) }
        waitForText(rynekAddress)
        locateDevice() // the device's location comes after the sheet
        // A later fix must not move the camera: with 20 steps, about 2 s, this waitFor is expected
        // to fail.
        assertThrows(AssertionError::class.java) { waitFor("the map at the device", 20) { near(device, map.cameraPosition.target) } }
    }

    @Test
    fun mapKeepsItsPositionBetweenVisits() {
        val map = openMap()
        val view = mapView()!!
        // A drag from (300, 300) to (420, 380); the repeated last point becomes the up event.
        view.touch(300f to 300f, 340f to 320f, 420f to 380f, 420f to 380f)
        val moved = map.cameraPosition
        // Guards against a camera that never left 0,0.
        assertFalse(near(LatLng(0.0, 0.0), moved.target))

        tab(R.string.main_navigation_dashboard_title)
        // Leaving the tab stores the camera; the test waits until the stored location matches
        // before reopening.
        waitFor("the saved position") { near(moved.target!!, koin<UserPreferences>().mapLocation.let { LatLng(it.latitude, it.longitude) }) }
        tab(R.string.main_navigation_maps_title)
        val reopened = loadedMap()
        waitFor("the map back at its position") { near(moved.target!!, reopened.cameraPosition.target) }
        // The zoom must survive the visit too, not only the target.
        assertEquals(moved.zoom, reopened.cameraPosition.zoom, 1e-6)
    }

    @Test
    fun searchFromThreeCharactersMovesTheMapToThePlace() {
        val map = openMap()
        // The search button beside the map's title
        compose.onAllNodesWithText(text(R.string.main_navigation_maps_title)).filter(!hasClickAction()).onFirst()
            .onParent().onChildren().filter(hasClickAction()).onFirst().performClick()
        compose.onNode(hasSetTextAction()).performTextInput("Kr")
        // Two characters must produce no suggestion within about 2 s.
        assertThrows(AssertionError::class.java) { waitFor("a suggestion for two characters", 20) { compose.onAllNodesWithText("Kraków").fetchSemanticsNodes().isNotEmpty() } }

        // The third character makes the text long enough for suggestions to appear.
        compose.onNode(hasSetTextAction()).performTextInput("a")
        waitForText("Kraków")
        compose.onNodeWithText("Kraków").performClick()
        waitFor("the map at Kraków") { near(LatLng(50.0614, 19.9366), map.cameraPosition.target) }
        waitForText(rynekAddress)
    }

    @Test
    fun tappingASensorOrAPointShowsItsDetails() {
        val map = openMapAtRynek()
        map.tap(rynek)
        waitForText(rynekAddress)
        waitForText(text(R.string.installation_details_weather_title))
        waitForText(text(R.string.installation_details_charts_button))

        // A spot with no sensor drawn on it: the values there are estimated
        map.tap(LatLng(rynek.latitude, rynek.longitude + 0.003))
        // The tapped spot is 0.003° east of the sensor, about 214 m at this latitude, where no
        // sensor is drawn.
        waitForText(text(R.string.installation_details_charts_button_interpolated))
    }

    @Test
    fun chartsOpenedFromTheDetailsStayAfterRotation() {
        openRynekDetails()
        // A semantics action clicks the button without needing a touch position on screen.
        compose.onNode(hasClickAction() and hasText(text(R.string.installation_details_charts_button))).performSemanticsAction(SemanticsActions.OnClick)
        val chartsBack = "Arrow back icon" // the charts screen's top bar
        waitFor("the charts shown") { compose.onAllNodesWithContentDescription(chartsBack).fetchSemanticsNodes().isNotEmpty() }
        // recreate destroys the activity and builds it again, as a rotation does; the charts must
        // still be shown afterwards.
        compose.activityRule.scenario.recreate()
        waitFor("the activity drawn again") { compose.onAllNodesWithText(text(R.string.main_navigation_maps_title)).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithContentDescription(chartsBack).assertExists()
    }

    @Test
    fun favouriteIsAddedAndRemovedFromTheDetails() {
        openRynekDetails()
        // The painter before clicking; a filled heart shows up as a different painter instance.
        val notFavourite = iconImage("Favorite icon")
        compose.onNodeWithContentDescription("Favorite icon").performClick()
        // 101 is the sensor's installation id, which also appears in its shared link.
        waitFor("the favourite stored") { favourites().map { it.dalrevioPoint.installationId } == listOf(101) }
        waitFor("the heart filled") { iconImage("Favorite icon") !== notFavourite }
        compose.onNodeWithContentDescription("Favorite icon").performClick()
        waitFor("the favourite removed") { favourites().isEmpty() }
    }

    @Test
    fun eleventhFavouriteShowsTheLimitDialog() {
        runBlocking {
            (1..10).forEach {
                // Ten favourites at different latitudes, none with an installation id, fill the
                // limit before the eleventh attempt.
                koin<FavouriteRepository>().addFavourite(FavouriteItem(DalrevioPoint(49.0 + it, 18.0, null), IndexValue(10.0, "#6bc926"), "Place $it"))
            }
        }
        openRynekDetails()
        compose.onNodeWithContentDescription("Favorite icon").performClick()
        waitForText("Favourites limit reached")
        // The eleventh favourite was not stored.
        assertEquals(10, favourites().size)
    }

    @Test
    fun sharedLinkCarriesThePointAndAMapPreview() {
        openRynekDetails()
        val link = sharedLink()
        // The link parameter carries the latitude, the longitude and i followed by the
        // installation id.
        assertEquals("https://share-map.example/map/#50.0619,19.9368,i101", link.getQueryParameter("link"))
        // The preview parameter is a static map image centred on the sensor.
        assertTrue(link.getQueryParameter("si")!!.startsWith("https://maps.googleapis.com/maps/api/staticmap?center=50.0619,19.9368"))
    }

    @Test
    fun aPointsSharedLinkOpensTheAppOnTheMapAtThePoint() {
        val spot = LatLng(rynek.latitude, rynek.longitude + 0.003)
        openMapAtRynek().tap(spot)
        waitForText(text(R.string.installation_details_charts_button_interpolated))
        // The BROWSABLE category matches how a browser sends such a link.
        val link = Intent(Intent.ACTION_VIEW, sharedLink()).addCategory(Intent.CATEGORY_BROWSABLE)
        // Moves the map away, so reaching the spot again has to come from the link and not from
        // the kept position.
        mapView()!!.touch(300f to 300f, 340f to 320f, 420f to 380f, 420f to 380f) // the map moved on
        tab(R.string.main_navigation_dashboard_title)
        compose.waitForIdle() // the dashboard shown

        // Android hands the link to the activity that the manifest declares for it.
        val opens = compose.activity.packageManager.resolveActivity(link, 0)!!.activityInfo
        // Resolving the intent checks that the manifest sends the link to MainActivity; setting
        // that class explicitly then delivers it as a new intent.
        assertEquals(MainActivity::class.java.name, opens.name)
        open(link.setClassName(opens.packageName, opens.name))
        val map = loadedMap()
        waitFor("the map at the linked point") { near(spot, map.cameraPosition.target) }
        waitForText(text(R.string.installation_details_charts_button_interpolated))
    }
}
