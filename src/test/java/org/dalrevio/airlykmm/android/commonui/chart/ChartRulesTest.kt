/*
 * Checks the chart helpers and two chart composables against hourly series that have missing or
 * zero values. The helper checks call ChartUtils directly; the composable checks set the chart as
 * the content of a Robolectric activity, drain the main looper, then draw or tap it. Every
 * measurement comes from hour(), so each timestamp is a whole hour after the epoch.
 */
package org.dalrevio.airlykmm.android.commonui.chart

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import java.time.Duration
import org.dalrevio.domain.model.IndexValue
import org.dalrevio.domain.model.SingleMeasurement
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The charts' rules for hours without a value, as a sensor that misses some hours reports them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ChartRulesTest {
    /**
     * A null index gives a measurement with no IndexValue at all, and h becomes epoch
     * milliseconds: hour(x, 2) is stamped 7,200,000.
     */
    private fun hour(index: Double?, h: Long) = SingleMeasurement(index?.let { IndexValue(it, "#6BC926") }, h * 3_600_000)

    @Test
    fun hoursWithoutValuesOrWithZerosOnly() {
        // Two hours with no value come back as two nulls, one per hour, so the result keeps its
        // positions aligned with the input.
        assertEquals(listOf(null, null), ChartUtils.getPositiveNumbers(listOf(hour(null, 0), hour(null, 1))))
        // With only zeros, the scale must come out as exactly 1.0; the delta of 0.0 allows no
        // other value.
        assertEquals(1.0, ChartUtils.calculateScale(150, listOf(0.0, 0.0)), 0.0)
    }

    @Test
    fun lineChartWithoutALatestValueIsDrawn() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // The last hour has no index, which is the case under test.
        activity.setContent { LineChart(list = listOf(hour(20.0, 0), hour(25.0, 1), hour(null, 2))) }
        // Idling the main looper lets composition and layout finish before the view is drawn.
        shadowOf(Looper.getMainLooper()).idle()
        // There is no assertion: the test passes as long as drawing into the 400 by 300 bitmap
        // throws nothing.
        activity.window.decorView.draw(Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)))
    }

    @Test
    fun aTappedBarIsReportedFromTheRefreshedData() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // The list is held in Compose state, so assigning a new list recomposes the same
        // BarChartCanvas with new bars.
        val data = mutableStateOf(listOf(hour(20.0, 0), hour(25.0, 1), hour(30.0, 2)))
        val selected = mutableListOf<SingleMeasurement>()
        activity.setContent { BarChartCanvas(Modifier, data.value) { selected += it } }
        shadowOf(Looper.getMainLooper()).idle()
        // Bar slots at density 1: 20dp padding, then 26dp a slot.
        fun tap(x: Float) = SystemClock.uptimeMillis().let { now ->
            listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
                // Down and up share one timestamp and a y of 100, so together they form a tap at
                // x.
                activity.window.decorView.dispatchTouchEvent(MotionEvent.obtain(now, now, it, x, 100f, 0))
            }
            // A second of looper time lets the gesture finish and reach the selection callback.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        }
        // 46 = 20 padding + 26, the start of the second slot, so the second hour (index 25) is
        // expected.
        tap(46f)
        assertEquals(hour(25.0, 1), selected.last())
        // The count is the same but the values are new; the next tap must be resolved against this
        // list, not the first one.
        data.value = listOf(hour(40.0, 3), hour(45.0, 4), hour(50.0, 5))
        shadowOf(Looper.getMainLooper()).idle()
        // 72 = 20 + 2 × 26, the start of the third slot, which now holds hour 5.
        tap(72f)
        assertEquals(hour(50.0, 5), selected.last())
    }
}
