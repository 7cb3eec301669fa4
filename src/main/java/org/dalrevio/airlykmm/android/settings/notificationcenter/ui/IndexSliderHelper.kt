/*
 * Converts between a slider's positions and an air quality index's level thresholds, and sizes and
 * colours the slider. Slider positions are indices into the list of levelMax values, so both
 * conversions depend on the same level order.
 */
package org.dalrevio.airlykmm.android.settings.notificationcenter.ui

import android.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.graphics.Color as ComposeColor
import org.dalrevio.domain.model.AirQualityIndex
import org.dalrevio.domain.model.DalrevioAqiLevel
import org.dalrevio.domain.model.DalrevioIndexLevel
import org.dalrevio.domain.model.CaqiLevel
import org.dalrevio.domain.model.DaqiLevel
import org.dalrevio.domain.model.PijpLevel
import org.dalrevio.domain.model.UsAqiLevel
import kotlin.math.roundToInt

object IndexSliderHelper {

    // Width covered by all segments except the outer two, out of levels.size + 1 segments
    fun calculateWidth(levels: List<DalrevioIndexLevel>, sliderWidth: Dp): Dp {
        // For example, 4 levels give 5 segments, and a 300dp slider gives 300 * 3 / 5 = 180dp.
        val segments = levels.size + 1
        return sliderWidth * (segments - 2) / segments
    }

    fun convertToSliderValue(sliderRawValue: Double, levels: List<DalrevioIndexLevel>): Float {
        // The lookup uses exact equality, so levels of 25, 50 and 75 map 50.0 to 1f. A value that
        // matches no level yields -1f.
        return levels.map { it.levelMax }.indexOf(sliderRawValue).toFloat()
    }

    fun convertToIndexValue(targetIndex: Float, levels: List<DalrevioIndexLevel>): Double {
        // The position is rounded first, so 1.4 becomes index 1 and returns 50.0 for the levels
        // above. An index outside the list throws IndexOutOfBoundsException.
        return levels.map { it.levelMax }[targetIndex.roundToInt()].toDouble()
    }

    fun getColors(indexType: AirQualityIndex): List<ComposeColor> {
        // The when has no else branch, so every AirQualityIndex value needs a branch here or this
        // will not compile. Colours follow each level set's declared order. Color.parseColor
        // throws IllegalArgumentException on an unparsable colour string.
        val colors = when (indexType) {
            AirQualityIndex.DALREVIO_AQI -> DalrevioAqiLevel.values.map { level ->
                ComposeColor(Color.parseColor(level.color))
            }
            AirQualityIndex.DALREVIO_PIJP -> PijpLevel.values.map { level ->
                ComposeColor(Color.parseColor(level.color))
            }
            AirQualityIndex.DALREVIO_DAQI -> DaqiLevel.values.map { level ->
                ComposeColor(Color.parseColor(level.color))
            }
            AirQualityIndex.DALREVIO_CAQI -> CaqiLevel.values.map { level ->
                ComposeColor(Color.parseColor(level.color))
            }
            AirQualityIndex.DALREVIO_US_AQI -> UsAqiLevel.values.map { level ->
                ComposeColor(Color.parseColor(level.color))
            }
        }
        return colors
    }
}
