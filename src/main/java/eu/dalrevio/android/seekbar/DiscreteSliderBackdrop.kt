/*
 * Draws a horizontal track split into equal coloured segments, with a white tick at each segment's
 * left edge. setPollutionColors swaps the segment paints and requests a redraw, and onDraw refills
 * the two reused rectangles on every pass.
 */
package eu.dalrevio.android.seekbar

import aj.a
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout
import slider.DefaultBackdropColors

internal class DiscreteSliderBackdrop @JvmOverloads constructor(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    private val segmentRect: RectF = RectF()
    private val tickRect: RectF = RectF()
    /**
     * Until setPollutionColors supplies a list, at most three paints built from
     * DefaultBackdropColors are used.
     */
    private var segmentPaints: List<Paint> = generateSequence(DefaultBackdropColors.INSTANCE).take(3).toList().map { newColor ->
        return@map newPaint(newColor) }
    private val tickPaint: Paint = newPaint(Color.WHITE)
    /**
     * Both sizes convert dp to pixels with rounding. At density 2.0, 3 dp gives 6.5, which
     * truncates to 6.
     */
    private val tickWidth: Int = (3 * context.resources.displayMetrics.density + 0.5f).toInt()
    private val trackHeight: Int = (7 * context.resources.displayMetrics.density + 0.5f).toInt()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // This is integer division, so leftover pixels stay blank at the right end. For example,
        // 301 px with 3 colours gives 100 px segments.
        val widthAndSpacing = width / segmentPaints.size
        // trackHeight / 2 also truncates, so an odd height loses one pixel in the centred band.
        val top = (height / 2 - trackHeight / 2).toFloat()
        val bottom = (height / 2 + trackHeight / 2).toFloat()

        segmentPaints.forEachIndexed{index, segment ->
            segmentRect.set((index * widthAndSpacing).toFloat(), top, ((index + 1) * widthAndSpacing).toFloat(), bottom)
            canvas.drawRect(segmentRect, segment)
        }

        // There is one tick per segment, centred on x = index × segment width, so the first tick
        // extends past the left edge.
        segmentPaints.forEachIndexed{index, tick ->
            tickRect.set((index * widthAndSpacing - tickWidth / 2).toFloat(), top, (index * widthAndSpacing + tickWidth / 2).toFloat(), bottom)
            canvas.drawRect(tickRect, tickPaint)
        }

    }

    fun setPollutionColors(pollutionColors: List<Int>) {
        // With two or fewer colours, the current paints stay and no redraw is requested.
        if (pollutionColors.count() > 2) {
            segmentPaints = pollutionColors.map { newColor ->
                return@map newPaint(newColor)
            }
            invalidate()
        } else
            a.c.j("You should provide at least three colors")
    }

    private fun newPaint(newColor: Int): Paint {
        return Paint().apply {
            color = newColor
            style = Paint.Style.FILL
            isAntiAlias = true
        }
    }
}
