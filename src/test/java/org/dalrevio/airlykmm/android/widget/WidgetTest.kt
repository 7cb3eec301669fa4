/*
 * Checks the two Glance home-screen widgets on Robolectric, from placing a widget to the text the
 * host draws. Each test first calls place, which binds an app widget id in the shadowed
 * AppWidgetManager, sends the enable and update broadcasts and waits for Glance to report a
 * GlanceId. runWork then releases the enqueued WorkManager job, stateOf decodes what that job
 * stored, and texts renders the widget's RemoteViews to collect its visible strings. Every wait
 * goes through until, which keeps advancing the main looper, so broadcasts, Glance sessions and
 * workers all move forward while the test polls.
 */
package org.dalrevio.airlykmm.android.widget

import android.Manifest
import android.app.Application
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.datastore.preferences.core.Preferences
import androidx.glance.GlanceId
import androidx.glance.action.actionParametersOf
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.GlanceAppWidgetReceiver
import androidx.glance.appwidget.compose
import androidx.glance.appwidget.state.getAppWidgetState
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import java.time.Duration
import kotlinx.coroutines.runBlocking
import location.GMS_LOCATION
import location.ShadowLocationServices
import org.dalrevio.airlykmm.android.ProgramWorkManagerRule
import org.dalrevio.airlykmm.android.widget.currentlocation.CurrentLocationGlanceWidget
import org.dalrevio.airlykmm.android.widget.currentlocation.CurrentLocationGlanceWidgetReceiver
import org.dalrevio.airlykmm.android.widget.favorite.FavoriteConfigurationActivity
import org.dalrevio.airlykmm.android.widget.favorite.FavouriteGlanceWidget
import org.dalrevio.airlykmm.android.widget.favorite.FavouriteGlanceWidgetReceiver
import org.dalrevio.airlykmm.android.widget.favorite.FavouriteRefreshAction
import org.dalrevio.airlykmm.android.widget.favorite.SmallWidgetWorker
import org.dalrevio.airlykmm.android.widget.utils.WidgetStateHelper
import org.dalrevio.airlykmm.infrastructure.datasource.BasicMeasurementDataSource
import org.dalrevio.domain.model.DalrevioPoint
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import run.HostRule

/**
 * Robolectric installs ShadowLocationServices and instruments the GMS_LOCATION packages, so that
 * shadow can stand in for location calls made through them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowLocationServices::class], instrumentedPackages = [GMS_LOCATION])
class WidgetTest {
    @get:Rule val host = HostRule()
    @get:Rule val workManager = ProgramWorkManagerRule()
    /**
     * Shared by every helper: the shadowed AppWidgetManager, WorkManager, the test driver and the
     * Glance state are all looked up through this context.
     */
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun favouriteWidgetShowsTheIndexOfTheChosenFavourite() = runBlocking<Unit> {
        // Id 7 is used again as the configuration activity's extra and as the key for
        // host.getViewFor, so all three must match.
        val glanceId = place(FavouriteGlanceWidgetReceiver::class.java, FavouriteGlanceWidget::class.java, 7)
        val point = DalrevioPoint(50.0619, 19.9368, 101)
        // The host opens the configuration for the placed widget; choosing a favourite saves it
        // and starts the widget's periodic worker.
        val activity = Robolectric.buildActivity(FavoriteConfigurationActivity::class.java,
            Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7)).setup().get()
        activity.closeConfiguration(point)
        // The activity finishing is taken as the sign that the configuration step is done. until
        // treats a false result as not ready yet, so it keeps polling until isFinishing turns
        // true.
        until { activity.isFinishing }
        // The host shows the placed widget before the worker runs, so its running session must take
        // what the worker stores.
        val host = shadowOf(AppWidgetManager.getInstance(app))
        // Before the worker's first run there is no temperature, and nothing stands beside its icon.
        until { host.getViewFor(7)?.let(::texts)?.takeIf { it.isNotEmpty() } }.let { assertFalse(it.toString(), "null" in it) }

        // The unique work name is built from the point's latitude, so for this point it is
        // FavouriteWidgetWork50.0619. A favourite at another latitude gets its own job.
        runWork("FavouriteWidgetWork${point.latitude}")
        // Polls the stored widget state until the worker has written an index value. The location
        // check that follows confirms the worker stored the configured point.
        val state = until { stateOf(FavouriteGlanceWidget(), glanceId).takeIf { it.data.indexValue != null } }
        assertEquals(point.location, state.location)
        // The placed widget, as the host shows it, gets the temperature that the worker stored
        // (before compose below draws the widget on the session's thread).
        until { "${state.data.temperature!!.toInt()}°C" in host.getViewFor(7)?.let(::texts).orEmpty() }
        assertShowsIndexOf(point, FavouriteGlanceWidget(), glanceId)

        // The refresh icon runs the worker once more for the stored point, and that run succeeds.
        FavouriteRefreshAction().onAction(app, glanceId, actionParametersOf())
        // The check goes by tag rather than by unique name, so any SmallWidgetWorker run that
        // reached SUCCEEDED satisfies it. until<Boolean> keeps polling while any() returns false.
        until<Boolean> { WorkManager.getInstance(app).getWorkInfosByTag(SmallWidgetWorker::class.java.name).get().any { it.state == WorkInfo.State.SUCCEEDED } }
    }

    @Test
    fun currentLocationWidgetShowsTheIndexWhereTheDeviceIs() = runBlocking {
        // The current-location worker reads this granted permission and this simulated GPS fix.
        // The same coordinates are used in the assertion at the end.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(
            Location(LocationManager.GPS_PROVIDER).apply { latitude = 52.2319; longitude = 21.0067 })
        // Placing the first widget enqueues its periodic worker.
        val glanceId = place(CurrentLocationGlanceWidgetReceiver::class.java, CurrentLocationGlanceWidget::class.java, 8)
        // Unlike the favourite widget's job, this job's unique name is the fixed UNIQUE_WORK_TAG
        // constant.
        runWork(CurrentLocationGlanceWidget.UNIQUE_WORK_TAG)
        until { stateOf(CurrentLocationGlanceWidget(), glanceId).data.indexValue }
        // The point carries no installation id, so the expected index is fetched by coordinates
        // alone.
        assertShowsIndexOf(DalrevioPoint(52.2319, 21.0067, null), CurrentLocationGlanceWidget(), glanceId)
    }

    /** Binds an app widget id to [receiver] and sends what the host sends for a first widget. */
    private suspend fun place(receiver: Class<out GlanceAppWidgetReceiver>, widget: Class<out GlanceAppWidget>, id: Int): GlanceId {
        val component = ComponentName(app, receiver)
        // Registers the receiver as an installed provider and binds the id to it in the shadow, as
        // a launcher does when the user drops the widget.
        shadowOf(AppWidgetManager.getInstance(app)).apply {
            addInstalledProvider(AppWidgetProviderInfo().apply { provider = component })
            bindAppWidgetId(id, component)
        }
        // ENABLED and then UPDATE carrying the id are the broadcasts a host sends when a
        // provider's first widget is placed. UPDATE is what lets the receiver begin drawing that
        // id.
        app.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED).setComponent(component))
        app.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(component)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(id)))
        // singleOrNull keeps the poll going while Glance knows no id yet. If more than one id were
        // bound, it would keep polling and time out.
        return until { GlanceAppWidgetManager(app).getGlanceIds(widget).singleOrNull() }
    }

    private fun runWork(uniqueName: String) {
        // single() fails the test if no job, or more than one, is registered under the name.
        val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork(uniqueName).get().single()
        // The test driver holds constrained work back until it is told the constraints are met, so
        // this call is what lets the job run.
        WorkManagerTestInitHelper.getTestDriver(app)!!.setAllConstraintsMet(work.id)
    }

    /**
     * Reads the Glance Preferences stored for the id and decodes them with WidgetStateHelper into
     * the object whose data and location the tests check.
     */
    private suspend fun stateOf(widget: GlanceAppWidget, id: GlanceId) =
        WidgetStateHelper.retrieve(widget.getAppWidgetState<Preferences>(app, id))

    /** The widget's RemoteViews for its stored state, as the host shows them, hold the point's index. */
    private suspend fun assertShowsIndexOf(point: DalrevioPoint, widget: GlanceAppWidget, id: GlanceId) {
        // getOrThrow makes a failed fetch fail the test here, rather than later in a confusing
        // comparison.
        val index = GlobalContext.get().get<BasicMeasurementDataSource>().fetch(point).getOrThrow().indexValue.getIndex()
        val shown = texts(widget, id)
        assertTrue(shown.toString(), index.toString() in shown)
    }

    private suspend fun texts(widget: GlanceAppWidget, id: GlanceId): List<String> {
        // Composes the widget from its stored state, apart from the running session. It then
        // inflates the RemoteViews into a throwaway FrameLayout so the result can be searched as
        // plain views.
        return texts(widget.compose(app, id, state = widget.getAppWidgetState<Preferences>(app, id)).apply(app, FrameLayout(app)))
    }

    /**
     * Walks the view tree depth first, in child order, collecting each TextView's text. Leaf views
     * of other kinds add nothing.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Each of up to 200 tries advances the main looper by 50 ms and then sleeps 50 ms, so a wait
     * lasts about 20 s of wall time before it fails. A result of false counts as not ready, which
     * lets Boolean conditions be awaited.
     */
    private suspend fun <T : Any> until(get: suspend () -> T?): T {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            get()?.takeIf { it != false }?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("timed out")
    }
}
