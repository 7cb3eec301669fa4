/*
 * Exercises the data layer through the program's own Koin modules, with serverModule supplying the
 * remote side, so each test takes repositories and use cases straight from the graph. startGraph
 * sets the app context and starts Koin before each test, and stopGraph stops it afterwards, so
 * every test builds its own graph and may override parts of it. The value helper unwraps each
 * Result. The tests cover how server data is mapped, favourites storage and sorting, preference
 * defaults, and the limits on favourites and pollution reports.
 */
package org.dalrevio.airlykmm.infrastructure

import android.app.Application
import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.engine.mock.MockEngine
import java.io.IOException
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.dalrevio.airlykmm.infrastructure.di.databaseModule
import org.dalrevio.airlykmm.infrastructure.di.networkModule
import org.dalrevio.airlykmm.infrastructure.di.repositoryModule
import org.dalrevio.airlykmm.platformModule
import org.dalrevio.airlykmm.setAppContext
import org.dalrevio.domain.contracts.*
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
import org.koin.core.context.loadKoinModules
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.koin.dsl.module
import server.serverModule

/** The data layer as the program joins it (its Koin modules), talking to the server replacement. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DataLayerTest : KoinComponent {
    /**
     * The point with installation id 101. Several tests fetch it or store it as a favourite.
     */
    private val rynek = DalrevioPoint(50.0619, 19.9368, 101)

    @Before
    fun startGraph() {
        val app = RuntimeEnvironment.getApplication()
        // Set before the graph starts, so nothing the graph builds can find it unset.
        setAppContext(app)
        startKoin {
            androidContext(app)
            modules(networkModule, repositoryModule, databaseModule, platformModule(), serverModule())
        }
    }

    @After
    fun stopGraph() = stopKoin()

    /**
     * Unwraps a result for assertions. A failure rethrows its exception and a null success throws
     * NullPointerException, so either one fails the test.
     */
    private fun <T> Result<T?>.value(): T = getOrThrow()!!

    /**
     * Builds a favourite with a chosen raw index and the DALREVIO_CAQI level derived from that
     * index, so tests can set sort order through the index.
     */
    private fun favourite(point: DalrevioPoint, index: Double?) =
        FavouriteItem(point, IndexValue(index, "#999999", DalrevioIndexLevel.fromValue(index, AirQualityIndex.DALREVIO_CAQI)), "somewhere")

    @Test
    fun nearestInstallationWithDetailsAndWeather() = runBlocking {
        // The coordinates lie close to rynek, and the nearest list comes back with installation
        // 101 first and 102 second.
        val nearest = get<NearestInstallationRepository>().getNearest(50.0617, 19.9370).value()
        assertEquals(listOf(101, 102), nearest.map { it.point.installationId })

        // The details are read for the first nearest point. The next lines pin its address, index
        // value, CAQI level, sponsor and forecast length.
        val detail = get<InstallationDetailsRepository>().getDetails(nearest[0].point, true).value()
        assertEquals("Kraków, Rynek Główny 12", detail.address)
        assertEquals(68.0, detail.indexValue.rawIndex)
        assertEquals(CaqiLevel.LEVEL_3, detail.indexValue.level)
        assertEquals("Fundacja Czyste Niebo", detail.sponsorItem?.name)
        assertEquals(5, detail.forecast.size)

        val weather = get<WeatherRepository>().getData(nearest[0].point).value()
        assertEquals(1019, weather.pressure)
        assertEquals(TemperatureValue(3, "°C"), weather.temperature)

        // the widgets' and workers' reading for a place near the sensor
        val basic = get<FetchBasicDataUseCase>().run(DalrevioPoint(50.0617, 19.9370, null), 5).value()
        assertEquals(68.0, basic.indexValue.rawIndex)
        assertEquals("Kraków, Rynek Główny 12", basic.address)
    }

    @Test
    fun measurementHistory() = runBlocking {
        val items = get<MeasurementsRepository>().getMeasurements(rynek).value()
        // Items come one per measurement type. PM2.5 is picked by name, and the index item is
        // expected last.
        val pm25 = items.first { it.name == MeasurementType.PM25 }
        assertEquals(24, pm25.history!!.size)
        assertEquals(38.0, pm25.history!!.first().indexValue?.rawIndex)
        assertEquals(5, pm25.forecast!!.size)
        assertEquals(MeasurementType.DALREVIO_CAQI, items.last().name)
        assertEquals(68.0, items.last().current?.indexValue?.rawIndex)
    }

    @Test
    fun mapMarkers() = runBlocking {
        // The corners bound a region around Kraków, and both sensors 101 and 102 fall inside it.
        val markers = get<MarkersRepository>().getMarkers(MapRegionCorners(49.9, 19.8, 50.2, 20.1)).value()
        assertEquals(listOf(101, 102), markers.map { it.id })
    }

    @Test
    fun rankings() = runBlocking {
        val repo = get<RankingsRepository>()
        val global = repo.getGlobal().value().list
        assertEquals(listOf("Gdańsk", "Berlin", "Warszawa", "Kraków"), global.map { it.address })
        // Places are expected to run 1 to 4 in the same order as the list.
        assertEquals(listOf(1, 2, 3, 4), global.map { it.place })
        assertEquals(listOf("gdansk", "warszawa", "krakow"), repo.getLocal("PL").value().list.map { it.cityId })
        // Coordinates are resolved to the city id and country code that the local rankings and
        // city details use.
        assertEquals(LocationCodesItem("krakow", "PL"), repo.getLocationCodes(DalrevioLatLng(50.05, 19.95)).value())

        val detail = repo.getCityDetail("krakow", true).value()
        assertEquals(3, detail.info.place)
        assertEquals(25, detail.history.size)
        val sensors = repo.getCitySensors("krakow").value()
        assertEquals(101, sensors.best.first().installationId)
        assertEquals(102, sensors.worst.first().installationId)
    }

    @Test
    fun favouritesMigrateSortRemoveAndRefresh() = runBlocking {
        val repo = get<FavouriteRepository>()
        val gdansk = DalrevioPoint(54.3490, 18.6530, 301)
        val warszawa = DalrevioPoint(52.2319, 21.0067, 201)
        // Migration takes bare points in any order and stores them as favourites. The two sort
        // options then give exactly reversed orders.
        get<MigrateLegacyFavouritesUseCase>().execute(listOf(gdansk, DalrevioPoint(50.0770, 19.9740, 102), warszawa)).value()
        // Reads one snapshot of the favourites flow for a sort option and keeps only the
        // installation ids.
        fun ids(sort: FavouritesSortOption) = runBlocking { repo.observeFavourites(sort).first().map { it.dalrevioPoint.installationId } }
        assertEquals(listOf(301, 201, 102), ids(FavouritesSortOption.POLLUTION_INCREASE))
        assertEquals(listOf(102, 201, 301), ids(FavouritesSortOption.POLLUTION_DECREASE))

        repo.deleteFavourite(warszawa).value()
        assertFalse(repo.isFavourite(warszawa).first())
        // rynek is stored with raw index 1.0, and that puts it ahead of the migrated favourites
        // under POLLUTION_INCREASE.
        repo.addFavourite(favourite(rynek, 1.0)).value()
        assertTrue(repo.isFavourite(rynek).first())
        assertEquals(listOf(101, 301, 102), ids(FavouritesSortOption.POLLUTION_INCREASE))

        // After the refresh, the stored favourites carry fetched values. rynek's index moves from
        // 1.0 to 68.0, and its address changes from "somewhere" to the fetched street address.
        repo.refreshFavourites(1L)
        val refreshed = repo.observeFavourites(FavouritesSortOption.DEFAULT).first()
        assertEquals(68.0, refreshed.first { it.dalrevioPoint.installationId == 101 }.indexValue.rawIndex)
        assertEquals(listOf("Gdańsk, Długa 45", "Kraków, Aleja Pokoju 7", "Kraków, Rynek Główny 12"), refreshed.map { it.address })
    }

    @Test
    fun aFailedRefreshKeepsTheLastRefreshTime() = runBlocking {
        // Overrides the HTTP engine in the running graph with one that throws IOException on every
        // request, so every fetch in this test fails.
        loadKoinModules(module { single<HttpClientEngine> { MockEngine { throw IOException("offline") } } })
        val repo = get<FavouriteRepository>()
        repo.addFavourite(favourite(rynek, 1.0)).value()
        // Both refresh calls fail. The stored refresh timestamp stays at 0 and the favourite keeps
        // the address it was added with.
        repo.refreshFavourites(1L)
        repo.refreshFavourites()
        assertEquals(0L, get<UserPreferences>().favouriteRefreshTimestamp.first())
        assertEquals("somewhere", repo.observeFavourites(FavouritesSortOption.DEFAULT).first().single().address)
    }

    @Test
    fun preferencesDefaultsAndRoundTrip() = runBlocking {
        // Defaults are checked first, then each setting is written and read back. Some settings
        // are flows read with first(), others are plain properties.
        val prefs = get<UserPreferences>()
        assertEquals(AirQualityIndex.DALREVIO_CAQI, prefs.indexType.first())
        assertEquals(TemperatureUnit.CELSIUS, prefs.temperatureUnit.first())
        assertEquals(PollutantLayer.ALL, prefs.indexPollutant.first())
        assertTrue(prefs.showOnboarding.first())
        assertEquals(LatLngZoom.INIT, prefs.mapLocation)
        assertEquals(null, prefs.mainCardFavouritePoint)
        assertEquals(emptySet<String>(), prefs.notificationTopics)

        prefs.changeIndex(AirQualityIndex.DALREVIO_US_AQI)
        prefs.changeTemperatureUnit(TemperatureUnit.FAHRENHEIT)
        prefs.changeShowOnboarding(false)
        prefs.changeNotificationPollutionLevel(75.0)
        prefs.saveMapLocation(LatLngZoom(50.06, 19.94, 11.0))
        prefs.saveMainCardFavourite(rynek)
        prefs.changeNotificationTopics(setOf("installation-101-increased-above-HIGH-DALREVIO_CAQI"))

        assertEquals(AirQualityIndex.DALREVIO_US_AQI, prefs.indexType.first())
        assertEquals(TemperatureUnit.FAHRENHEIT, prefs.temperatureUnit.first())
        assertFalse(prefs.showOnboarding.first())
        assertEquals(75.0, prefs.notificationPollutionLevel.first(), 0.0)
        assertEquals(LatLngZoom(50.06, 19.94, 11.0), prefs.mapLocation)
        assertEquals(rynek, prefs.mainCardFavouritePoint)
        assertEquals(setOf("installation-101-increased-above-HIGH-DALREVIO_CAQI"), prefs.notificationTopics)
        // Saving null clears the main card favourite rather than being ignored.
        prefs.saveMainCardFavourite(null)
        assertEquals(null, prefs.mainCardFavouritePoint)
    }

    @Test
    fun reverseGeocoding() = runBlocking {
        val repo = get<ReverseGeoRepository>()
        // A point by the square yields a street address matching the pattern. The point further
        // out gets the city name alone.
        val street = repo.getAddress(DalrevioLatLng(50.0620, 19.9369)).value()
        assertTrue(street, street.matches(Regex("Kraków, Rynek Główny ~\\d+ - \\d+")))
        assertEquals("Kraków", repo.getAddress(DalrevioLatLng(50.03, 19.90)).value())
    }

    @Test
    fun placeSearch() = runBlocking {
        // A prefix of a city name finds Kraków with no street. A prefix of a street name finds a
        // place in Gdańsk, so suggestions match streets as well as cities.
        val places = get<PlaceSuggestionsUseCase>().get("krak").value()
        assertEquals(listOf(MapPlace("Kraków", null, "Kraków", "Poland", DalrevioLatLng(50.0614, 19.9366))), places)
        assertEquals("Gdańsk", get<PlaceSuggestionsUseCase>().get("dług").value().single().city)
    }

    // --- the rules the jobs rest on ---

    @Test
    fun favouritesLimitIsTen() = runBlocking {
        val repo = get<FavouriteRepository>()
        // Nine favourites at distinct latitudes leave the limit unreached. Adding a tenth reaches
        // it, so favouritesLimit turns true at ten stored items.
        repeat(9) { repo.addFavourite(favourite(DalrevioPoint(50.0 + it, 19.0, null), 10.0)).value() }
        assertFalse(repo.favouritesLimit().first())
        repo.addFavourite(favourite(DalrevioPoint(60.0, 19.0, null), 10.0)).value()
        assertTrue(repo.favouritesLimit().first())
    }

    @Test
    fun reportsAreLimitedToThreeAnHour() = runBlocking {
        val repo = get<ReportPollutionRepository>()
        // The three reports are in different cities, so the distance rule cannot block them. After
        // the third, canReportLocation is false, and a fourth report returns false rather than a
        // failure.
        assertTrue(repo.canReportLocation().value())
        for (place in listOf(DalrevioLatLng(50.06, 19.94), DalrevioLatLng(52.23, 21.01), DalrevioLatLng(54.35, 18.65))) {
            assertTrue(repo.reportLocation(place, AQRate.POLLUTED, PollutionSourceType.HOME_HEATING).value())
        }
        assertFalse(repo.canReportLocation().value())
        assertFalse(repo.reportLocation(DalrevioLatLng(52.52, 13.40), AQRate.CLEAR, PollutionSourceType.OTHER).value())
    }

    @Test
    fun reportsNeedDistanceFromTheLastOnes() = runBlocking {
        val repo = get<ReportPollutionRepository>()
        assertTrue(repo.reportLocation(DalrevioLatLng(50.0619, 19.9368), AQRate.TERRIBLE, PollutionSourceType.INDUSTRY).value())
        // about 110 m away: inside the remote-config distance (200 m by default)
        assertFalse(repo.reportLocation(DalrevioLatLng(50.0629, 19.9368), AQRate.TERRIBLE, PollutionSourceType.INDUSTRY).value())
        // about 330 m away
        assertTrue(repo.reportLocation(DalrevioLatLng(50.0649, 19.9368), AQRate.TERRIBLE, PollutionSourceType.INDUSTRY).value())

        // Local reports come grouped by AQRate with a count per group. The TERRIBLE count is the
        // two accepted reports; the other groups are what the repository already returns for that
        // place.
        val local = repo.getLocalReports(DalrevioLatLng(50.0619, 19.9368)).value()
        assertEquals(listOf(AQRate.POLLUTED to 2, AQRate.TERRIBLE to 2, AQRate.MODERATE to 1), local.map { it.aqRate to it.quantity })
    }
}
