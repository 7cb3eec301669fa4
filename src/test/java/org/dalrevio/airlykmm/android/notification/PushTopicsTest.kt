package org.dalrevio.airlykmm.android.notification

import android.content.Context
import androidx.lifecycle.ViewModelStore
import com.google.firebase.FirebaseApp
import kotlinx.coroutines.runBlocking
import org.dalrevio.airlykmm.android.MainViewModel
import org.dalrevio.domain.contracts.FavouriteRepository
import org.dalrevio.domain.contracts.UserPreferences
import org.dalrevio.domain.model.DalrevioPoint
import org.dalrevio.domain.model.FavouriteItem
import org.dalrevio.domain.model.IndexValue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import run.HostRule

@RunWith(RobolectricTestRunner::class)
// The main thread runs on its own, as on a device: MainViewModel collects each topic set as it comes.
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class PushTopicsTest {
    @get:Rule val host = HostRule()

    @Test
    fun topicsFollowTheNotificationSettings() = runBlocking<Unit> {
        val koin = GlobalContext.get()
        koin.get<FavouriteRepository>().addFavourite(FavouriteItem(DalrevioPoint(50.0619, 19.9368, 101), IndexValue(null, "#999999"), "Rynek Główny 12"))
        val main = koin.get<MainViewModel>()
        val preferences = koin.get<UserPreferences>()

        preferences.changeNotificationPollutionIncrease(true)
        val topic = until { lastOperation("installation-101-increased-above-")?.takeIf { it.startsWith("S!") } }.removePrefix("S!")
        preferences.changeNotificationPollutionIncrease(false)
        until<String> { lastOperation(topic)?.takeIf { it.startsWith("U!") } }

        // the app closed and opened again
        ViewModelStore().apply { put("main", main) }.clear()
        koin.get<MainViewModel>()
        preferences.changeNotificationPollutionIncrease(true)
        until<String> { lastOperation(topic)?.takeIf { it.startsWith("S!") } }
    }

    /** The subscribe (S!) and unsubscribe (U!) operations FirebaseMessaging keeps until it reaches its
     *  server, in the context FirebaseApp was started with (the first test's, as Firebase stays). */
    private fun firebaseQueue() = FirebaseApp.getInstance().applicationContext
        .getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE)
        .getString("topic_operation_queue", "")!!.split(",")

    private fun lastOperation(topic: String) = firebaseQueue().lastOrNull { topic in it }

    private fun <T : Any> until(get: () -> T?): T {
        repeat(200) {
            get()?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("timed out: ${firebaseQueue()}")
    }
}
