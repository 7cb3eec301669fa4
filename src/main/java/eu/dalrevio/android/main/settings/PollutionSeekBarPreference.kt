/*
 * A preference with a discrete slider for the pollution notification threshold. On bind it loads
 * level data for the device language, colours the slider from it, and sets the label.
 * SliderChangeListener then keeps the label and the stored value in step. Slider positions count
 * from 0 and levels from 1, so each path adds or subtracts one when crossing between them.
 */
package eu.dalrevio.android.main.settings

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

import androidx.fragment.app.FragmentStore
import androidx.preference.Preference

import com.squareup.moshi.Moshi
import com.squareup.phrase.Phrase

import e4.f_2

import eu.dalrevio.android.R
import eu.dalrevio.android.seekbar.PollutionSlider

import java.util.Locale

import kotlin.math.roundToInt

class PollutionSeekBarPreference(context: Context?, attrs: AttributeSet?) : Preference(context, attrs) {

    class SliderChangeListener(
        private val textView: TextView,
        private val preference: PollutionSeekBarPreference,
        private val levels: List<Float>?
    ) : PollutionSlider.PollutionSliderListener {
        override fun onPositionChanged(position: Int) {
            // Position 0 becomes level 1. The same level is used for the label and for the value
            // passed to I.
            val positionCaqi = position + 1
            textView.text = preference.formatLevelLabel(positionCaqi, levels)
            preference.I(positionCaqi)
        }
    }

    override fun z(holder: f_2) {
        super.z(holder)
        val slider = holder.a(R.id.discrete_slider) as PollutionSlider
        // indexData may be null. Then levels, percentages and colours are all null and the
        // fallbacks below apply.
        val indexData = FragmentStore(context, sharedPreferences, Moshi.Builder().build())
            .r(Locale.getDefault().language)
        val levelData = indexData?.levels
        val levelsPercentages = levelData?.map { it.minValue }
        val levelsColors = levelData?.map { it.color }
        // Six fallback colours are used when there is no level data.
        slider.setPollutionColors(levelsColors ?: listOf(
            "#6BC926", "#D1CF1E", "#EFBB0F",
            "#EF7120", "#EF2A36", "#9D0028"
        ))
        // The slider position is one less than what j(3) returns.
        slider.position = j(3) - 1
        val levelLabel = holder.a(R.id.notifications_threshold_level) as TextView
        levelLabel.text = formatLevelLabel(slider.position + 1, levelsPercentages)
        slider.setOnDiscreteSliderChangeListener(
            SliderChangeListener(levelLabel, this@PollutionSeekBarPreference, levelsPercentages)
        )
    }

    /**
     * Uses caqiLevel as an index into levels and rounds the minimum value found there. With levels
     * [0, 25, 50, 75] and caqiLevel 2, this gives "50". If levels is null or the index is out of
     * range, a fixed table is used instead: level 4 gives 87, and anything outside 1 to 5 gives
     * 125.
     */
    fun formatLevelLabel(caqiLevel: Int, levels: List<Float>?): CharSequence {
        return Phrase.from(context, R.string.notifications_threshold_level)
            .put("caqi", levels?.getOrNull(caqiLevel)?.roundToInt()?.toString()
                ?: when (caqiLevel) {
                    1 -> 25
                    2 -> 50
                    3 -> 75
                    4 -> 87
                    5 -> 100
                    else -> 125
                }.toString())
            .format()
    }
}
