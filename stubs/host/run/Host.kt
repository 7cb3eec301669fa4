// Host side: the part of Android that Robolectric leaves out when it starts the program from the
// manifest, plus the server replacement. Used by the run command (ShowScreen) and the tests.
package run

import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import android.os.Looper
import androidx.work.impl.WorkManagerImpl
import coil.Coil
import coil.ImageLoader
import com.google.firebase.provider.FirebaseInitProvider
import com.mapbox.mapboxsdk.module.http.HttpRequestUtil
import java.time.Duration
import org.junit.rules.ExternalResource
import org.koin.core.context.loadKoinModules
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import okhttp3.OkHttpClient
import server.DalrevioServer
import server.ServerInterceptor
import server.serverModule

/** Before the activity starts: the manifest's content provider (Firebase) as Android would run it,
 *  and the server replacement as the program's HttpClientEngine. After: the program's Koin stops,
 *  and WorkManager lets the next test's DalrevioApp initialise it again (one process, many apps). */
class HostRule : ExternalResource() {
    private val server = DalrevioServer()

    /** An OkHttp client whose requests the same server replacement answers. */
    val okHttpClient: OkHttpClient = OkHttpClient.Builder().addInterceptor(ServerInterceptor(server)).build()

    override fun before() {
        Robolectric.setupContentProvider(
            FirebaseInitProvider::class.java,
            "org.dalrevio.airlykmm.android.firebaseinitprovider",
        )
        loadKoinModules(serverModule(server))
        HttpRequestUtil.setOkHttpClient(okHttpClient)
        // Coil fetches images with its own OkHttp client: the server replacement answers it too
        Coil.setImageLoader(ImageLoader.Builder(RuntimeEnvironment.getApplication()).okHttpClient(okHttpClient).build())
    }

    override fun after() {
        // what the main thread still has queued runs, as in a live process: Robolectric drops it before the
        // next start, and Compose's process-wide UI dispatcher would wait for it for good
        shadowOf(Looper.getMainLooper()).idle()
        stopKoin()
        WorkManagerImpl.setDelegate(null)
    }
}

/** Lets time pass (delays on the main looper, work on background threads) until [text] shows. */
fun ComposeTestRule.waitForText(text: String, seconds: Int = 20) {
    repeat(seconds * 10) {
        waitForIdle()
        if (onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()) return
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(10)
    }
    throw AssertionError("\"$text\" not shown after $seconds s")
}
