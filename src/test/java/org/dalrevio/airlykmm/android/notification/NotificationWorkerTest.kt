/*
 * Runs the favourite and nearby notification workers directly through TestListenableWorkerBuilder,
 * using the worker factory from ProgramWorkManagerRule, and reads posted notifications from the
 * shadow NotificationManager. Each test first reads the point's current index through
 * FetchBasicDataUseCase. It then places the notification level and the last notified value around
 * that index, so the result depends only on where they sit relative to it. The local hour is
 * steered by changing the default time zone, and @After puts the original zone back.
 */
package org.dalrevio.airlykmm.android.notification

import android.Manifest
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.location.Location
import android.location.LocationManager
import androidx.test.core.app.ApplicationProvider
import androidx.work.CoroutineWorker
import androidx.work.testing.TestListenableWorkerBuilder
import java.util.TimeZone
import kotlinx.coroutines.runBlocking
import location.GMS_LOCATION
import location.ShadowLocationServices
import org.dalrevio.airlykmm.android.ProgramWorkManagerRule
import org.dalrevio.airlykmm.android.R
import org.dalrevio.domain.contracts.FavouriteRepository
import org.dalrevio.domain.contracts.FetchBasicDataUseCase
import org.dalrevio.domain.contracts.UserPreferences
import org.dalrevio.domain.model.DalrevioPoint
import org.dalrevio.domain.model.FavouriteItem
import org.dalrevio.domain.model.IndexValue
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import run.HostRule

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowLocationServices::class], instrumentedPackages = [GMS_LOCATION])
class NotificationWorkerTest {
    @get:Rule val host = HostRule()
    @get:Rule val workManager = ProgramWorkManagerRule()
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * A getter, so each access reads the global Koin context as it stands at that moment.
     */
    private val koin get() = GlobalContext.get()
    private val point = DalrevioPoint(50.0619, 19.9368, 101)
    /**
     * Captured when the test instance is built, before any test changes it, and restored after
     * each test.
     */
    private val zone = TimeZone.getDefault()

    @After fun restoreZone() = TimeZone.setDefault(zone)

    @Test
    fun favouriteWorkerNotifiesOnceWhenTheLevelIsCrossed() = runBlocking {
        val now = favourite()
        // Last notified is below the level and the index is above it; for an index of 40, last is
        // 30 and level is 35, an upward crossing.
        setUp(level = now - 5, last = now - 10)
        runWorker<FavouriteNotificationWorker>()
        val notification = notifications().single()
        assertTrue(title(notification).startsWith(app.getString(R.string.notification_pollution_increased_title)))
        // Tapping it opens the app at the favourite's point.
        val tap = shadowOf(notification.contentIntent).savedIntent
        // The tap intent carries the favourite's installation id and latitude.
        assertEquals(101, tap.getIntExtra(NotificationBuilder.INSTALLATION_ID_KEY, -1))
        assertEquals(point.latitude, tap.getDoubleExtra(NotificationBuilder.NOTIFICATION_LATITUDE, 0.0), 0.0)

        // The value is stored, so the next run sees no crossing.
        runWorker<FavouriteNotificationWorker>()
        // Still one notification: the first run stored the index as the last value, so no crossing
        // remains.
        assertEquals(1, notifications().size)
    }

    @Test
    fun favouriteWorkerTellsADecreaseBelowTheLevel() = runBlocking {
        val now = favourite()
        // The mirror case: for an index of 40, level is 45 and last is 50, a downward crossing.
        setUp(level = now + 5, last = now + 10)
        runWorker<FavouriteNotificationWorker>()
        assertTrue(title(notifications().single()).startsWith(app.getString(R.string.notification_pollution_decreased_title)))
    }

    @Test
    fun favouriteWorkerIsQuietOutsideSixToTwentyTwo() = runBlocking {
        val now = favourite()
        // Hours 23 and 5 lie outside the window and post nothing; hour 6 is inside and posts one
        // notification.
        setUp(level = now - 5, last = now - 10, hour = 23)
        runWorker<FavouriteNotificationWorker>()
        setUp(level = now - 5, last = now - 10, hour = 5)
        runWorker<FavouriteNotificationWorker>()
        assertEquals(0, notifications().size)
        setUp(level = now - 5, last = now - 10, hour = 6)
        runWorker<FavouriteNotificationWorker>()
        assertEquals(1, notifications().size)
    }

    @Test
    fun nearbyWorkerNotifiesOnceWhenTheLevelIsCrossedWhereTheDeviceIs() = runBlocking {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(
            Location(LocationManager.GPS_PROVIDER).apply { latitude = point.latitude; longitude = point.longitude })
        val here = DalrevioPoint(point.latitude, point.longitude, null)
        // The nearby worker works from the device's location, so the index is read for the point
        // without an installation id.
        val now = koin.get<FetchBasicDataUseCase>().run(here, 3).getOrThrow().indexValue.getIndex()!!
        setUp(level = now - 5, last = now - 10, nearby = true)
        runWorker<NearbyLocationNotificationWorker>()
        assertTrue(title(notifications().single()).startsWith(app.getString(R.string.notification_pollution_increased_title)))
        runWorker<NearbyLocationNotificationWorker>()
        assertEquals(1, notifications().size)
    }

    /** Adds the favourite and returns its index as the program reads it now. */
    private suspend fun favourite(): Int {
        koin.get<FavouriteRepository>().addFavourite(FavouriteItem(point, IndexValue(null, "#999999"), "Rynek Główny 12"))
        // The favourite is stored with a null index; the current value comes from the use case,
        // with the 3 passed as it stands.
        return koin.get<FetchBasicDataUseCase>().run(point, 3).getOrThrow().indexValue.getIndex()!!
    }

    private suspend fun setUp(level: Int, last: Int, hour: Int = 12, nearby: Boolean = false) {
        koin.get<UserPreferences>().changeNotificationPollutionLevel(level.toDouble())
        // The nearby case keeps its last value in preferences; favourites keep theirs per point in
        // the repository.
        if (nearby) koin.get<UserPreferences>().changeNearbyNotificationIndexValue(last)
        else koin.get<FavouriteRepository>().updateLastNotificationValue(point, last)
        // The worker reads the local hour: a time zone that puts the clock at [hour].
        val utcHour = (System.currentTimeMillis() / 3_600_000 % 24).toInt()
        // The offset (hour − utcHour + 24) % 24 always falls in 0..23; for hour 6 at 20 UTC it
        // gives GMT+10:00, whose clock reads 6.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+%02d:00".format((hour - utcHour + 24) % 24)))
    }

    private suspend inline fun <reified W : CoroutineWorker> runWorker() {
        // doWork is called directly without enqueuing, so the worker finishes before the next line
        // runs.
        TestListenableWorkerBuilder<W>(app).setWorkerFactory(workManager.workerFactory).build().doWork()
    }

    /**
     * Every notification posted so far in the test.
     */
    private fun notifications() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    private fun title(notification: Notification) = notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString()
}
