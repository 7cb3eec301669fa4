/*
 * Draws a row of drop bitmaps that fill from left to right in proportion to value, which is read
 * as a percentage clamped to 0..100. The init block turns every image resource into a Bitmap once
 * and hands them, with a spacing factor, to a RainDropsDrawable. onDraw works out how many drops
 * fit the canvas width, centres the row, and picks an empty, full or partly filled bitmap for each
 * drop. Assigning value goes through ValueObserver, which invalidates the view so that onDraw runs
 * again.
 */
package eu.dalrevio.android.main.home.measurements.chart

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.VectorDrawable
import android.util.AttributeSet
import android.view.View
import eu.dalrevio.android.R
import q4.g_2
import u.i_2
import charts.RainDropsDrawable
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

class RainDropsView constructor(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    /**
     * Starts at 0, so the view first draws every drop empty until a value is assigned.
     */
    var value: Float by ValueObserver(0.0f, 0f, this)

    private val drawable: RainDropsDrawable

    init {
        val fullLight = loadBitmap(R.drawable.full_light_humidity)
        val fullDark = loadBitmap(R.drawable.full_dark_humidity)

        // Ten partial images, from index 0 to 9. The last one is the fully filled active drop,
        // which a value exactly at the end of a drop's range selects.
        val drops = listOf(
            R.drawable.kropla_0_10,
            R.drawable.kropla_10_20,
            R.drawable.kropla_20_30,
            R.drawable.kropla_30_40,
            R.drawable.kropla_40_50,
            R.drawable.kropla_50_60,
            R.drawable.kropla_60_70,
            R.drawable.kropla_70_80,
            R.drawable.kropla_80_90,
            R.drawable.full_dark_humidity_active
        ).map { loadBitmap(it) }

        val empty = loadBitmap(R.drawable.empty_humidity)
        // The factor -12/42 (about -0.286) makes neighbouring drops overlap. For a drop 42 px
        // wide, the step is 30 px, so each drop covers 12 px of the one before it.
        drawable = RainDropsDrawable(
            fullLight,
            fullDark,
            drops,
            empty,
            -12 / 42f
        )
    }

    /**
     * Converts a drawable resource into a Bitmap. Bitmap drawables are decoded straight from
     * resources. g_2 and VectorDrawable instances are painted at their intrinsic size onto a new
     * ARGB_8888 bitmap. Any other type, or a null result, throws IllegalArgumentException, and
     * that exception propagates out of the view's constructor.
     */
    private fun loadBitmap(resourceId: Int): Bitmap {
        val d = i_2.a()
            .b(context, resourceId)
        return when (d) {
            is BitmapDrawable -> BitmapFactory.decodeResource(context.resources, resourceId)
            is g_2 -> Bitmap.createBitmap(
                d.intrinsicWidth,
                d.intrinsicHeight,
                Bitmap.Config.ARGB_8888
            ).apply {
                Canvas(this).run {
                    // Bounds must be set before draw, because a drawable's bounds are empty by
                    // default and it would paint nothing.
                    d.setBounds(0, 0, width, height)
                    d.draw(this)
                }
            }
            is VectorDrawable -> {
                val bitmap = Bitmap.createBitmap(
                    d.intrinsicWidth,
                    d.intrinsicHeight,
                    Bitmap.Config.ARGB_8888
                )
                val canvas = Canvas(bitmap)
                d.setBounds(0, 0, canvas.width, canvas.height)
                d.draw(canvas)
                bitmap
            }
            else -> throw IllegalArgumentException("unsupported drawable type")
        }
    }

    override fun onDraw(canvas: Canvas) {
        // Copies the fields into locals, so the delegated value is read only once per frame.
        val drawable = drawable
        val value = value
        val width = canvas.width
        val height = canvas.height
        val clampedValue = min(max(value, 0f), 100f)
        val dropWidth = drawable.fullLight.width
        // Horizontal distance between neighbouring drops; a negative spacing makes them overlap
        val step = ((1 + drawable.spacing) * dropWidth).roundToInt()
        // Integer division drops any leftover width. For example, a 300 px canvas with 42 px drops
        // and a 30 px step gives (300 - 12) / 30 = 9 drops. A canvas too narrow for one drop gives
        // a count of zero or less, and then nothing is drawn.
        val count = (width - abs(step - dropWidth)) / step
        // Centres the row. Continuing the example: (300 - (8 * 30 + 42)) / 2 = 9 px of margin on
        // each side.
        val startX = (width - ((count - 1) * step + dropWidth)) / 2f
        val dropHeight = drawable.fullLight.height
        // Integer halves centre the drops vertically, rounding down by up to one pixel.
        val top = height / 2 - dropHeight / 2
        val percentPerDrop = 100f / count
        for (i in 0 until count) {
            val x = step * i + startX
            val rangeStart = i * percentPerDrop
            val rangeEnd = (i + 1) * percentPerDrop
            // Drops well below the value are light, the last full one is dark, the current one is partly filled
            val bitmap = when {
                clampedValue <= rangeStart -> drawable.empty
                // The second test already implies the first. A drop is light only if the value
                // reaches at least one more drop's range past it. With 10 drops and a value of 35,
                // drops 0 and 1 are light, drop 2 is dark, drop 3 is partial, and drops 4 onward
                // are empty.
                clampedValue > rangeEnd && clampedValue >= rangeEnd + percentPerDrop -> drawable.fullLight
                clampedValue > rangeEnd -> drawable.fullDark
                else -> {
                    val partialDrops = drawable.partialDrops
                    // Maps the fill fraction of this drop onto partial indices 0..9. For a value
                    // of 35 in the range 30..40, that is round(9 * 0.5) = 5.
                    partialDrops[((partialDrops.size - 1) * ((clampedValue - rangeStart) / (rangeEnd - rangeStart))).roundToInt()]
                }
            }
            canvas.drawBitmap(bitmap, x, top.toFloat(), null)
        }
    }
}
