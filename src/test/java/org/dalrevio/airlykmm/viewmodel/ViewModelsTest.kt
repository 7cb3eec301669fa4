/*
 * Runs each view model under Robolectric against a Koin graph built with serverModule, so every
 * network call reaches the test's server replacement. Each test gets its view model from a
 * "screen" scope through open and drives it one action at a time with act. It then polls state
 * with await, which keeps advancing the main looper and fails after ten seconds. Events from all
 * opened view models go into one shared list, so a test that checks events expects only those of
 * the view models it opened. startGraph must run before any open, and stopGraph tears the graph
 * down so the next test starts fresh.
 */
package org.dalrevio.airlykmm.viewmodel

import android.app.Application
import android.os.Looper
import androidx.lifecycle.ViewModelStore
import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.engine.mock.MockEngine
import io.ktor.client.engine.mock.toByteArray
import io.ktor.http.HttpMethod
import java.time.Duration
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.dalrevio.airlykmm.base.BaseViewModel
import org.dalrevio.airlykmm.infrastructure.helper.MapPointStore
import org.dalrevio.airlykmm.setAppContext
import org.dalrevio.airlykmm.uicommon.OnboardingPersonPicker
import org.dalrevio.airlykmm.utils.initKoin
import org.dalrevio.airlykmm.utils.koinUiScopeQualifier
import org.dalrevio.domain.contracts.FavouriteRepository
import org.dalrevio.domain.contracts.UserPreferences
import org.dalrevio.domain.model.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.context.stopKoin
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.serverModule

/** Each view model's job as the program builds it: Koin's ui scope (utils/Koin.kt), the server replacement behind Ktor. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ViewModelsTest : KoinComponent {
    /**
     * Created in startGraph, so any open before it throws UninitializedPropertyAccessException.
     */
    private lateinit var ui: Scope
    /**
     * Holds every opened view model so that stopGraph's clear() clears them all at the end of the
     * test.
     */
    private val store = ViewModelStore()
    /**
     * Runs on the main looper, so anything launched here runs only while until idles that looper.
     */
    private val main = MainScope()
    /**
     * Shared by all view models a test opens, in arrival order; a test that opens a second view
     * model clears it or counts on that one's events.
     */
    private val events = mutableListOf<Any?>()
    /**
     * Installation 101; the server replacement's data puts it at "Kraków, Rynek Główny 12".
     */
    private val rynek = DalrevioPoint(50.0619, 19.9368, 101)
    /**
     * Close enough to installation 101 that the dashboard test expects a main-card distance of 0
     * and nearest sensors 101 then 102.
     */
    private val krakow = DalrevioLatLng(50.0617, 19.9370)

    @Before
    fun startGraph() {
        // The application context is set first, then Koin is started with the server replacement,
        // then the ui scope is made from the started graph.
        val app = RuntimeEnvironment.getApplication()
        setAppContext(app)
        initKoin(serverModule()) { androidContext(app) }
        // View models are resolved in this scope under koinUiScopeQualifier, as a screen resolves
        // them.
        ui = getKoin().createScope("screen", koinUiScopeQualifier)
    }

    @After
    fun stopGraph() {
        // The collectors are cancelled before the view models are cleared and Koin is stopped, so
        // no collector still runs against a stopped graph.
        main.cancel()
        store.clear()
        // Stopping Koin lets the next test's initKoin start a new graph with empty stores and
        // preferences.
        stopKoin()
    }

    /** The view model as a screen gets it, its events collected as the screen does. */
    private inline fun <reified VM : BaseViewModel<*, *, *>> open(vararg params: Any): VM =
        ui.get<VM> { parametersOf(*params) }.also { vm ->
            store.put(VM::class.java.name + store.keys().size, vm)
            // The store key is the class name plus the current store size, so opening the same
            // class twice keeps both; for example, the second WelcomeViewModel goes under its
            // class name followed by 1. Collection starts only once until idles the looper.
            main.launch { vm.events.collect { events += it } }
        }

    /** One action at a time, as a person gives them: the next waits until this one is handled. */
    private fun <A> BaseViewModel<*, *, A>.act(action: A) {
        // performAction runs on the main looper only while until idles it.
        val job = main.launch { performAction(action) }
        // Waits only for performAction's own job; work it starts elsewhere may still be running,
        // which is why the tests follow with await.
        until { job.isCompleted }
    }

    /**
     * Polls what until it holds, failing with IllegalStateException("timed out") after 10 000 ms
     * of wall time.
     */
    private fun until(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!what()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            // Each round advances Robolectric's clock by 50 ms, so a task posted 300 ms ahead runs
            // after about six rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            // The short real sleep gives threads off the main looper time to make progress between
            // checks.
            Thread.sleep(5)
        }
    }

    /**
     * Returns the state that passed the check, so the caller can assert on it.
     */
    private fun <S> BaseViewModel<S, *, *>.await(what: (S) -> Boolean): S {
        until { what(state.value) }
        return state.value
    }

    /**
     * Every favourite starts with the placeholder address "somewhere" and a grey colour, so a test
     * can tell a reloaded favourite by its address.
     */
    private fun favourite(point: DalrevioPoint, index: Double) =
        FavouriteItem(point, IndexValue(index, "#999999", DalrevioIndexLevel.fromValue(index, AirQualityIndex.DALREVIO_CAQI)), "somewhere")

    /**
     * Writes directly through the repository before any view model is opened, each with index
     * 10.0; getOrThrow fails the test on a failed write.
     */
    private fun addFavourites(vararg points: DalrevioPoint) = runBlocking {
        points.forEach { get<FavouriteRepository>().addFavourite(favourite(it, 10.0)).getOrThrow() }
    }

    /**
     * Null while the main card is loading or in error.
     */
    private val DashboardViewModel.State.data get() = (mainMeasurement as? DashboardViewModel.MainMeasurement.Data)

    @Test
    fun dashboardForALocation() {
        val vm = open<DashboardViewModel>()
        vm.act(DashboardViewModel.Action.LocationUpdate(krakow))
        // All three parts are required before asserting, so the assertions never see a partly
        // filled state.
        val state = vm.await { it.data != null && it.weather is org.dalrevio.airlykmm.uistate.WeatherItemState.Data && it.communityReports.isNotEmpty() }
        assertEquals(krakow, state.location)
        assertEquals(listOf(101, 102), (state.nearest as DashboardViewModel.Nearest.Data).list.map { it.point.installationId })
        assertEquals(68.0, state.data!!.detail.indexValue.rawIndex)
        assertEquals(0, state.data!!.distance)
        assertEquals(6, state.data!!.detail.forecast.size) // five forecast hours and the current one
        assertEquals(state.data!!.detail.indexValue, state.data!!.detail.forecast.first().indexValue) // the card's "now"
        assertEquals(setOf(AQRate.POLLUTED, AQRate.MODERATE), state.communityReports.map { it.aqRate }.toSet())
    }

    @Test
    fun dashboardWithoutLocationPermissionUsesTheCountry() {
        val vm = open<DashboardViewModel>()
        vm.act(DashboardViewModel.Action.UpdateWithCountryCode("pl"))
        val state = vm.await { it.data != null }
        // The country code "pl" gives these fixed coordinates, whose only nearest sensor is 201.
        assertEquals(DalrevioLatLng(52.23700, 21.01750), state.location)
        assertEquals(listOf(201), (state.nearest as DashboardViewModel.Nearest.Data).list.map { it.point.installationId })
        assertTrue(state.data!!.detail.address, state.data!!.detail.address.contains("Marszałkowska"))
    }

    @Test
    fun chartsHistory() {
        // The point is passed as the view model's parameter; the state is read once loading has
        // ended and data is present.
        val state = open<ChartsViewModel>(rynek).await { !it.loading && it.measurementData.isNotEmpty() }
        assertFalse(state.error)
        // Twenty-four PM2.5 history entries are expected.
        assertEquals(24, state.measurementData.first { it.name == MeasurementType.PM25 }.history!!.size)
        assertEquals(TemperatureUnit.CELSIUS, state.temperatureUnit)
    }

    @Test
    fun mapsSearchAndPointSelection() {
        val vm = open<MapsViewModel>()
        vm.act(MapsViewModel.Action.SearchTextChange("krak"))
        // "krak" gives exactly one place; the two-letter "kr" then empties the list.
        val place = vm.await { it.places.isNotEmpty() }.places.single()
        assertEquals("Kraków", place.city)
        vm.act(MapsViewModel.Action.SearchTextChange("kr"))
        vm.await { it.places.isEmpty() }

        // A picked place has no installation id.
        val picked = DalrevioPoint(place.location.latitude, place.location.longitude, null)
        vm.act(MapsViewModel.Action.SearchSuggestionClick(picked))
        vm.await { it.mapPoint == picked }
        vm.act(MapsViewModel.Action.SensorClick(rynek, "#FFBB00"))
        vm.act(MapsViewModel.Action.MapClick(krakow))
        // A sensor click opens the detail with true, while a plain map click opens a point with a
        // null id and false.
        until { events.size == 2 }
        assertEquals(listOf(MapsViewModel.Event.OpenDetailScreen(rynek, true),
            MapsViewModel.Event.OpenDetailScreen(DalrevioPoint(krakow.latitude, krakow.longitude, null), false)), events)
    }

    @Test
    fun mapsDetailFavouriteToggleAndShare() {
        // Opened for rynek with the flag true, as the map opens it for a sensor.
        val vm = open<MapsDetailViewModel>(rynek, true)
        val detail = (vm.await { it.detailItem is MapsDetailViewModel.DetailItem.Data }.detailItem as MapsDetailViewModel.DetailItem.Data).detail
        assertEquals("Kraków, Rynek Główny 12", detail.address)
        vm.act(MapsDetailViewModel.Action.FavouriteClick)
        vm.await { it.isFavourite }
        vm.act(MapsDetailViewModel.Action.FavouriteClick)
        vm.await { !it.isFavourite }

        vm.act(MapsDetailViewModel.Action.ShareClick)
        until { events.isNotEmpty() }
        val share = (events.single() as MapsDetailViewModel.Event.ShareClick).params
        // The deep link is built from the point's coordinates followed by "i" and its installation
        // id 101.
        assertEquals("https://share-map.example/map/#50.0619,19.9368,i101", share.deepLink)
        assertTrue(share.socialMediaImageUrl, share.socialMediaImageUrl.contains("center=50.0619,19.9368"))
    }

    @Test
    fun mapsDetailShowsTheLastPointPickedWithoutAnErrorForTheOneItReplaced() {
        val vm = open<MapsDetailViewModel>(rynek, true)
        vm.await { it.detailItem is MapsDetailViewModel.DetailItem.Data }
        val shown = mutableListOf<MapsDetailViewModel.DetailItem>()
        // Records every emitted detail item, so an Error shown even briefly would be caught.
        main.launch { vm.state.collect { shown += it.detailItem } }
        // updatePoint is called directly and twice without idling, so the second point replaces
        // the first before the first has loaded.
        vm.updatePoint(DalrevioPoint(52.2319, 21.0067, 201), true)
        vm.updatePoint(DalrevioPoint(54.3490, 18.6530, 301), true) // picked before the first one loaded
        val detail = (vm.await { it.detailItem is MapsDetailViewModel.DetailItem.Data }.detailItem as MapsDetailViewModel.DetailItem.Data).detail
        assertEquals(301, detail.point.installationId)
        // The list of items shown serves as the failure message.
        assertFalse(shown.toString(), MapsDetailViewModel.DetailItem.Error in shown)
    }

    @Test
    fun mapsDetailStopsAddingAtTenFavourites() {
        // Ten favourites at latitudes 50 to 59 reach the limit before rynek is tried.
        addFavourites(*Array(10) { DalrevioPoint(50.0 + it, 19.0, null) })
        val vm = open<MapsDetailViewModel>(rynek, true)
        vm.await { it.detailItem is MapsDetailViewModel.DetailItem.Data }
        vm.act(MapsDetailViewModel.Action.FavouriteClick)
        assertFalse(vm.await { it.showFavouritesLimitDialog }.isFavourite)
        // The repository is checked as well as the state: the eleventh point was not stored.
        assertFalse(runBlocking { get<FavouriteRepository>().isFavourite(rynek).first() })
        vm.act(MapsDetailViewModel.Action.HideFavLimitInfo)
        vm.await { !it.showFavouritesLimitDialog }
    }

    @Test
    fun favouritesSortAndRemove() {
        val gdansk = DalrevioPoint(54.3490, 18.6530, 301)
        val aleja = DalrevioPoint(50.0770, 19.9740, 102)
        addFavourites(gdansk, aleja, rynek)
        val vm = open<FavouriteViewModel>()
        vm.act(FavouriteViewModel.Action.Refresh)
        // Waits until all three have been refreshed from the server with real addresses.
        vm.await { s -> s.favourites?.size == 3 && s.favourites.all { it.address != "somewhere" } }

        vm.act(FavouriteViewModel.Action.SortFavorites(FavouritesSortOption.POLLUTION_DECREASE))
        val sorted = vm.await { it.sortOption == FavouritesSortOption.POLLUTION_DECREASE && it.favourites!![0].dalrevioPoint == aleja }
        // Decreasing pollution orders 102, then 101, then 301.
        assertEquals(listOf(102, 101, 301), sorted.favourites!!.map { it.dalrevioPoint.installationId })

        // Removes 101, the middle item of the sorted list.
        vm.act(FavouriteViewModel.Action.DeleteFavorite(sorted.favourites!![1]))
        assertEquals(listOf(102, 301), vm.await { it.favourites!!.size == 2 }.favourites!!.map { it.dalrevioPoint.installationId })

        vm.act(FavouriteViewModel.Action.SelectFavorite(gdansk))
        until { events.isNotEmpty() }
        assertEquals(FavouriteViewModel.Event.NavigateToMaps(gdansk), events.single())
        // Selecting a favourite also stores its point for the map.
        assertEquals(gdansk, runBlocking { get<MapPointStore>().point.first() })
    }

    @Test
    fun favouritesReloadWhenTheIndexChangesWithoutAPull() {
        addFavourites(rynek)
        val vm = open<FavouriteViewModel>()
        vm.await { s -> s.favourites?.single()?.address?.let { it != "somewhere" } == true }
        open<SettingsViewModel>().act(SettingsViewModel.Action.PickIndexType(AirQualityIndex.DALREVIO_DAQI))
        // No Refresh is sent; the index change made in another view model alone reloads the
        // favourites, and a value of 10 or less shows DAQI's scale.
        vm.await { s -> s.favourites!!.single().indexValue.rawIndex!! <= 10 } // DAQI's scale, not CAQI's 68 at Rynek
    }

    @Test
    fun rankingLocalAndGlobal() {
        val vm = open<RankingViewModel>()
        val global = vm.await { it.globalRanking != null }.globalRanking!!
        // The global ranking loads without any action.
        assertEquals(listOf("Gdańsk", "Berlin", "Warszawa", "Kraków"), global.map { it.address })
        vm.act(RankingViewModel.Action.LocationUpdate(krakow))
        val state = vm.await { it.localRanking != null && it.userCityId != null }
        assertEquals("krakow", state.userCityId)
        assertEquals(listOf("gdansk", "warszawa", "krakow"), state.localRanking!!.map { it.cityId })
        vm.act(RankingViewModel.Action.UseCountryCode("DE"))
        // The country code "DE" replaces the local ranking with Berlin alone; the wait ends only
        // once loadingLocal is false.
        assertEquals(listOf("berlin"), vm.await { it.countryCode == "DE" && !it.loadingLocal }.localRanking!!.map { it.cityId })
        vm.act(RankingViewModel.Action.ItemClick(global[0], false))
        until { events.isNotEmpty() }
        // The click is passed through unchanged as the navigation event.
        assertEquals(RankingViewModel.Event.NavigateToDetail(global[0], false), events.single())
    }

    @Test
    fun rankingDetail() {
        val state = open<RankingDetailViewModel>("krakow", true).await { it.info != null && it.bestSensors.isNotEmpty() }
        // Third place, matching Kraków's position in the local ranking above.
        assertEquals(3, state.info!!.place)
        assertEquals(25, state.history.size)
        assertEquals(101, state.bestSensors.first().installationId)
        assertEquals(102, state.worstSensors.first().installationId)
    }

    @Test
    fun settingsChangeIndexUnitAndTheme() {
        val vm = open<SettingsViewModel>()
        vm.await { it.index == AirQualityIndex.DALREVIO_CAQI }
        vm.act(SettingsViewModel.Action.PickIndexType(AirQualityIndex.DALREVIO_US_AQI))
        vm.act(SettingsViewModel.Action.PickTemperatureUnit(TemperatureUnit.FAHRENHEIT))
        vm.act(SettingsViewModel.Action.PickAppTheme(ContentTheme.DARK))
        // Compares the whole state by data class equality, so any other field differing would keep
        // the wait going.
        vm.await { it == SettingsViewModel.State(TemperatureUnit.FAHRENHEIT, AirQualityIndex.DALREVIO_US_AQI, ContentTheme.DARK) }
        // the notification threshold moves to the new index's scale
        assertEquals(UsAqiLevel.values[2].levelMax, runBlocking { get<UserPreferences>().notificationPollutionLevel.first() }, 0.0)
    }

    @Test
    fun notificationCentreThresholds() {
        // Set before the view model opens, so its first state already uses US AQI levels.
        runBlocking { get<UserPreferences>().changeIndex(AirQualityIndex.DALREVIO_US_AQI) }
        val vm = open<NotificationCenterViewModel>()
        vm.await { it.indexLevels == UsAqiLevel.values }
        vm.act(NotificationCenterViewModel.Action.ChangeNotificationLevel(150.0))
        vm.act(NotificationCenterViewModel.Action.ChangeNotificationNearby(true))
        vm.act(NotificationCenterViewModel.Action.ChangePollutionIncrease(true))
        val state = vm.await { it.notificationLevel == 150.0 && it.nearbyPollution && it.notifyPollutionIncrease }
        assertEquals(AirQualityIndex.DALREVIO_US_AQI.simpleName, state.indexName)
        assertEquals(150.0, runBlocking { get<UserPreferences>().notificationPollutionLevel.first() }, 0.0)
    }

    @Test
    fun welcome() {
        val vm = open<WelcomeViewModel>()
        // A fresh graph starts with onboarding shown.
        vm.await { !it.loading && it.showOnboarding }
        vm.act(WelcomeViewModel.Action.PickIndex(AirQualityIndex.DALREVIO_DAQI))
        vm.act(WelcomeViewModel.Action.FinishOnboarding(OnboardingPersonPicker.OTHER))
        until { events.isNotEmpty() }
        val prefs = get<UserPreferences>()
        runBlocking {
            assertEquals(AirQualityIndex.DALREVIO_DAQI, prefs.indexType.first())
            assertFalse(prefs.showOnboarding.first() || prefs.showIndexPicker.first())
        }
        // the next start goes straight on
        events.clear()
        // The same graph, now with onboarding finished, makes a new WelcomeViewModel emit
        // CloseOnboarding at once.
        open<WelcomeViewModel>()
        until { events.isNotEmpty() }
        assertEquals(WelcomeViewModel.Event.CloseOnboarding, events.single())
    }

    @Test
    fun reportPollutionRatingAndSource() {
        val vm = open<ReportPollutionViewModel>()
        vm.act(ReportPollutionViewModel.Action.UpdateLocation(DalrevioLatLng(50.0620, 19.9369)))
        // The address is resolved from the reported coordinates.
        assertTrue(vm.await { it.address.isNotEmpty() }.address.startsWith("Kraków, Rynek Główny"))
        vm.act(ReportPollutionViewModel.Action.Rate(AQRate.POLLUTED))
        // A POLLUTED rating asks for a source before finishing.
        vm.await { it.reportState == ReportPollutionViewModel.ReportState.PollutionSource }
        vm.act(ReportPollutionViewModel.Action.ChooseSource(PollutionSourceType.HOME_HEATING))
        vm.await { it.reportState == ReportPollutionViewModel.ReportState.Finish }
        // the report is among the community reports that the dashboard shows
        val dashboard = open<DashboardViewModel>()
        dashboard.act(DashboardViewModel.Action.LocationUpdate(krakow))
        val reports = dashboard.await { it.communityReports.isNotEmpty() }.communityReports
        // Three POLLUTED reports include the one just made.
        assertEquals(3, reports.first { it.aqRate == AQRate.POLLUTED }.quantity)
        // after the refresh, clear air elsewhere is posted without the earlier report's source
        vm.act(ReportPollutionViewModel.Action.ResetRating)
        vm.act(ReportPollutionViewModel.Action.UpdateLocation(DalrevioLatLng(50.0770, 19.9740)))
        // A CLEAR rating goes straight to Finish with no source step.
        vm.act(ReportPollutionViewModel.Action.Rate(AQRate.CLEAR))
        vm.await { it.reportState == ReportPollutionViewModel.ReportState.Finish }
        // The mock engine's request history keeps every call, so the last POST is the CLEAR
        // report.
        val posted = (get<HttpClientEngine>() as MockEngine).requestHistory.last { it.method == HttpMethod.Post }
        val body = runBlocking { String(posted.body.toByteArray()) }
        assertTrue(body, body.contains("\"source\":\"OTHER\""))
    }

    // --- the rules the jobs rest on ---

    @Test
    fun dashboardFarFromASensorShowsTheNearestWithItsDistance() {
        val vm = open<DashboardViewModel>()
        // About 2.9 km from the nearest sensor.
        vm.act(DashboardViewModel.Action.LocationUpdate(DalrevioLatLng(50.0500, 19.9000)))
        val state = vm.await { it.data != null }
        val nearest = (state.nearest as DashboardViewModel.Nearest.Data).list.first()
        assertTrue(nearest.distance > 1500)
        // The main card takes the nearest sensor's distance instead of 0.
        assertEquals(nearest.distance, state.data!!.distance)
        assertEquals(101, state.data!!.detail.point.installationId)
    }

    @Test
    fun dashboardWithNoSensorAround() {
        val vm = open<DashboardViewModel>()
        // A point with no sensors around sets both the main card and the nearest list to Error.
        vm.act(DashboardViewModel.Action.LocationUpdate(DalrevioLatLng(10.0, 10.0)))
        val state = vm.await { it.mainMeasurement == DashboardViewModel.MainMeasurement.Error }
        assertTrue(state.noSensorsNearby)
        assertEquals(DashboardViewModel.Nearest.Error, state.nearest)
    }

    @Test
    fun dashboardMainCardKeepsTheChosenFavourite() {
        addFavourites(rynek)
        val vm = open<DashboardViewModel>()
        val item = vm.await { it.favourites.isNotEmpty() }.favourites.single()
        // The favourite switch is turned on before choosing the item.
        vm.act(DashboardViewModel.Action.UseFavouriteLocation(true))
        vm.act(DashboardViewModel.Action.ChangeFavouriteLocation(item))
        vm.await { it.data?.detail?.point?.installationId == 101 }
        // a new start restores the favourite on the main card
        val again = open<DashboardViewModel>().await { it.data != null }
        assertEquals(true, again.useFavouriteLocation)
        assertEquals(item, again.selectedFavouriteLocation)
        // A favourite's main card shows distance 0.
        assertEquals(0, again.data!!.distance)
    }

    @Test
    fun dashboardMainCardKeepsTheFavouritesOwnDataWhenTheIndexChanges() {
        // The favourite has no installation id and is 2.9 km from the nearest sensor.
        addFavourites(DalrevioPoint(50.0500, 19.9000, null)) // 2.9 km from the nearest sensor
        val vm = open<DashboardViewModel>()
        val item = vm.await { it.favourites.isNotEmpty() }.favourites.single()
        vm.act(DashboardViewModel.Action.UseFavouriteLocation(true))
        vm.act(DashboardViewModel.Action.ChangeFavouriteLocation(item))
        vm.await { it.data != null }
        open<SettingsViewModel>().act(SettingsViewModel.Action.PickIndexType(AirQualityIndex.DALREVIO_DAQI))
        // After the index change the card is reloaded in DAQI's scale for the favourite itself.
        val state = vm.await { s -> s.data?.detail?.indexValue?.rawIndex?.let { it <= 10 } == true }
        // Distance stays 0, so the card did not fall back to the nearest sensor.
        assertEquals(0, state.data!!.distance)
    }

    @Test
    fun clearAirIsReportedAtOnceAndOnlyOncePerPlace() {
        val place = DalrevioLatLng(52.2319, 21.0067)
        val first = open<ReportPollutionViewModel>()
        first.act(ReportPollutionViewModel.Action.UpdateLocation(place))
        first.act(ReportPollutionViewModel.Action.Rate(AQRate.CLEAR))
        first.await { it.reportState == ReportPollutionViewModel.ReportState.Finish }
        val second = open<ReportPollutionViewModel>()
        second.act(ReportPollutionViewModel.Action.UpdateLocation(place))
        second.act(ReportPollutionViewModel.Action.Rate(AQRate.CLEAR))
        // A second CLEAR report for the same place, even from a new view model, ends as
        // AlreadyReported.
        second.await { it.reportState == ReportPollutionViewModel.ReportState.AlreadyReported }
    }
}
