// The run command (see README): starts the program under Robolectric as Android would (the
// application from the manifest, MainActivity from the launcher intent, the server replacement as
// the REST API), optionally with intent extras and taps, and writes the window to target/screen.png.
//   mvn -B -q test -Dtest=ShowScreen [-Drun.extras=key=value,...] [-Drun.route=label/label/...]
// Extras: whole numbers go in as Int, decimals as Double, true/false as Boolean, the rest as String.
// Route: each label is tapped in turn (a text or content description on screen, or a tab's route:
// dashboard, maps, ranking, favourites, settings).
package run

import android.app.Activity
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ActivityScenario
import java.io.File
import java.time.Duration
import org.dalrevio.airlykmm.android.MainActivity
import org.dalrevio.airlykmm.android.MainScreen
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class ShowScreen {
    @get:Rule
    val host = HostRule()

    private val tabs = listOf(MainScreen.Dashboard, MainScreen.Maps, MainScreen.Ranking, MainScreen.Favourites, MainScreen.Settings)

    @Test
    fun show() {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        System.getProperty("run.extras").orEmpty().split(',').filter { '=' in it }.forEach {
            val (key, value) = it.split('=', limit = 2)
            when {
                value.toIntOrNull() != null -> intent.putExtra(key, value.toInt())
                value.toDoubleOrNull() != null -> intent.putExtra(key, value.toDouble())
                value == "true" || value == "false" -> intent.putExtra(key, value.toBoolean())
                else -> intent.putExtra(key, value)
            }
        }
        ActivityScenario.launch<MainActivity>(intent).use { scenario ->
            settle()
            System.getProperty("run.route").orEmpty().split('/').filter { it.isNotEmpty() }.forEach { label ->
                scenario.onActivity { tap(it, label) }
                settle()
            }
            scenario.onActivity { activity ->
                val window = activity.window
                val bitmap = Bitmap.createBitmap(window.decorView.width, window.decorView.height, Bitmap.Config.ARGB_8888)
                PixelCopy.request(window, bitmap, { check(it == PixelCopy.SUCCESS) }, Handler(Looper.getMainLooper()))
                shadowOf(Looper.getMainLooper()).idle()
                val file = File("target/screen.png")
                file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                println("screen written to ${file.absolutePath}")
            }
        }
    }

    /** Clicks the node a user would tap: the n-th tab for a tab's route, else the node showing the label. */
    private fun tap(activity: Activity, label: String) {
        val nodes = composeRoot(activity.window.decorView)!!.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)
        val tab = tabs.indexOfFirst { it.mainRoute == label }
        val node = if (tab >= 0) {
            nodes.filter { it.config.getOrNull(SemanticsProperties.Role) == Role.Tab }[tab]
        } else {
            nodes.first {
                it.config.getOrNull(SemanticsProperties.Text).orEmpty().any { text -> text.text == label } ||
                    label in it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()
            }
        }
        node.config[SemanticsActions.OnClick].action!!.invoke()
    }

    private fun composeRoot(view: View): ViewRootForTest? = view as? ViewRootForTest
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { composeRoot(group.getChildAt(it)) } }

    /** Lets the program's frames, delays and background work run for a few seconds. */
    private fun settle() = repeat(30) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        drawWindows()
        Thread.sleep(20)
    }
}
