/*
 * Checks under Robolectric how the messaging service handles a notification push from a
 * favourite's topic. With the process in the background, the push is posted as a notification that
 * opens MainActivity at that favourite's point. With the process in the foreground, nothing is
 * posted. receive sets the process importance first and then hands the service the push.
 */
package eu.dalrevio.android.app.push.firebase

import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import androidx.core.os.bundleOf
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.runBlocking
import org.dalrevio.airlykmm.android.MainActivity
import org.dalrevio.domain.contracts.FavouriteRepository
import org.dalrevio.domain.model.DalrevioPoint
import org.dalrevio.domain.model.FavouriteItem
import org.dalrevio.domain.model.IndexValue
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import run.HostRule

/** Pushes of the favourites' topics, received by the messaging service the manifest declares. */
@RunWith(RobolectricTestRunner::class)
class PollutionMessagingServiceTest {
    @get:Rule val host = HostRule()

    private val app = RuntimeEnvironment.getApplication()
    /**
     * The shadow of the notification manager lists what the service posted.
     */
    private val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    /**
     * The process list is replaced with one entry for this app, so the importance given here is
     * the one the service sees.
     */
    private fun receive(importance: Int) {
        val activityManager = app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        shadowOf(activityManager).setProcesses(listOf(ActivityManager.RunningAppProcessInfo().apply {
            processName = app.packageName
            this.importance = importance
        }))
        // setupService creates the service through its lifecycle, and the message is then passed
        // in directly. The gcm.n keys give the RemoteMessage a notification part with this title
        // and body, and the topic names installation 101.
        Robolectric.setupService(PollutionMessagingService::class.java).onMessageReceived(RemoteMessage(bundleOf(
            "from" to "/topics/installation-101-increased-above-HIGH-DALREVIO_CAQI",
            "gcm.n.e" to "1",
            "gcm.n.title" to "Air quality got worse",
            "gcm.n.body" to "Rynek Główny",
        )))
    }

    @Test
    fun pushInBackgroundIsShownAndOpensTheMapAtTheFavourite() {
        // Installation 101 is stored first, so the lookup from the topic finds it.
        val favourites = GlobalContext.get().get<FavouriteRepository>()
        runBlocking { favourites.addFavourite(FavouriteItem(DalrevioPoint(50.0619, 19.9368, 101), IndexValue(30.0, "#999999"), "Kraków")) }

        // FCM hands its messages to the service that the manifest declares for MESSAGING_EVENT.
        val declared = app.packageManager.queryIntentServices(Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName), 0)
        // single() also fails if the manifest declares no such service or more than one.
        assertEquals(PollutionMessagingService::class.java.name, declared.single().serviceInfo.name)
        // A cached process counts as background here.
        receive(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED)

        // Exactly one notification must have been posted.
        val shown = notifications.allNotifications.single()
        assertEquals("Air quality got worse", shown.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Rynek Główny", shown.extras.getString(Notification.EXTRA_TEXT))
        val opens = shadowOf(shown.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, opens.component?.className)
        // The keys are written out as literals, so they must match NotificationBuilder's
        // constants. The defaults -1 and 0.0 would expose a missing extra, and a delta of 0.0
        // requires exact coordinates.
        assertEquals(101, opens.getIntExtra("notification_ins_id_key", -1))
        assertEquals(50.0619, opens.getDoubleExtra("notification_latitude_key", 0.0), 0.0)
        assertEquals(19.9368, opens.getDoubleExtra("notification_longitude_key", 0.0), 0.0)
    }

    @Test
    fun pushInForegroundIsLeftToTheApp() {
        // In the foreground the service posts nothing and leaves the push to the app.
        receive(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)

        assertTrue(notifications.allNotifications.isEmpty())
    }
}
