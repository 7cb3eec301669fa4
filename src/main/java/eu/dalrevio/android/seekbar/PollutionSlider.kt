/*
 * Combines a DiscreteSliderBackdrop and a DiscreteSeekBar, inflated from one layout, into a slider
 * that steps between coloured segments. setPollutionColors parses the colours, hands them to the
 * backdrop, sets the position range and tick count, and then posts a PollutionSliderTask to this
 * view's message queue. Assigning position clamps the value and moves the seek bar to that tick.
 */
package eu.dalrevio.android.seekbar

import a3.a.c_2
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import eu.dalrevio.android.R
import slider.PollutionSliderAdapter
import tasks.PollutionSliderTask

internal class PollutionSlider @JvmOverloads constructor(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    private lateinit var backdrop: DiscreteSliderBackdrop
    internal lateinit var seekBar: DiscreteSeekBar
    internal lateinit var listener: PollutionSliderListener
    private var maxPosition: Int = 0

    var position = INITIAL_POSITION
        set(position) {
            // With 5 colours maxPosition is 4, so a request for 7 becomes 3 and a request for −2
            // becomes 0.
            when {
                position < 0 -> field = 0
                position > maxPosition - 1 -> field = maxPosition - 1
                else -> field = position
            }
            seekBar.setPosition(field)
        }

    init {
        View.inflate(context, R.layout.discrete_slider, this).apply {
            backdrop = findViewById(R.id.discrete_slider_backdrop)
            seekBar = findViewById(R.id.discrete_seek_bar)
        }
        // Null drawables are skipped by setThumb and setProgressDrawable, which leaves the seek
        // bar's own drawables in place.
        setThumb(c_2.b(context, R.drawable.thumb))
        setProgressDrawable(c_2.b(context, R.drawable.transparent_progress_drawable))

        seekBar.setOnDiscreteSeekBarChangeListener(PollutionSliderAdapter(this))
    }

    private fun setProgressDrawable(progressDrawable: Drawable?) {
        progressDrawable?.let {
            seekBar.progressDrawable = progressDrawable
            seekBar.invalidate()
        }
    }

    private fun setThumb(thumb: Drawable?) {
        thumb?.let {
            seekBar.thumb = thumb
            seekBar.invalidate()
        }
    }

    fun setOnDiscreteSliderChangeListener(onDiscreteSliderChangeListener: PollutionSliderListener) {
        this.listener = onDiscreteSliderChangeListener
    }

    private fun setTickMarkCount(count: Int) {
        seekBar.setTickMarkCount(count)
        seekBar.invalidate()
    }

     fun setPollutionColors(pollutionColors: List<String>) {
        // Color.parseColor throws IllegalArgumentException on an unparseable string, before the
        // backdrop or range changes.
        val colors = pollutionColors.map { color ->
            return@map Color.parseColor(color)
        }
        backdrop.setPollutionColors(colors)
        // For example, 5 colours give maxPosition 4 and 4 tick marks, so the seek bar max becomes
        // 300.
        maxPosition = pollutionColors.count() - 1
        setTickMarkCount(maxPosition)
        post(PollutionSliderTask(this, pollutionColors))
    }

    interface PollutionSliderListener {
        fun onPositionChanged(position: Int)
    }

    companion object {
        private const val INITIAL_POSITION = 0
    }
}
