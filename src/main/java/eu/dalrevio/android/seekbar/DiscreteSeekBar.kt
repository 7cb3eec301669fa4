/*
 * Maps discrete tick positions onto the base class's progress scale at 100 progress units per
 * tick. Change events from the base class go through a SeekBarChangeAdapter built on this view.
 */
package eu.dalrevio.android.seekbar

import android.content.Context
import android.util.AttributeSet
import slider.SeekBarChangeAdapter
import widget.SettingsPreferences

class DiscreteSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet) : SettingsPreferences(context, attrs) {

    private lateinit var listener: DiscreteSeekBarListener
    private var tickSpacing: Float = 0.toFloat()
    private var tickMarkCount: Int = 0
    private var lastProgress = 0
    private var maxProgress = 0

    init {
        setOnSeekBarChangeListener(SeekBarChangeAdapter(this))
    }

    fun setOnDiscreteSeekBarChangeListener(onDiscreteSeekBarChangeListener: DiscreteSeekBarListener) {
        this.listener = onDiscreteSeekBarChangeListener
    }

     /**
      * Until setTickMarkCount runs, tickSpacing is 0, so every position gives progress 0.
      */
     fun setPosition(position: Int) {
        progress = position * tickSpacing.toInt()
    }

     fun setTickMarkCount(count: Int) {
        // Counts below 2 become 2, so the divisor below is never zero. Spacing always works out to
        // 100: for example, 4 ticks give max 300, and position 2 gives progress 200.
        tickMarkCount = if (count < 2) 2 else count
        max = (tickMarkCount - 1) * 100
        tickSpacing = (max / (tickMarkCount - 1)).toFloat()
    }

    interface DiscreteSeekBarListener {
        fun onValueChanged(value: Int)
    }
}
