/*
 * Draws the forecast time picker: a slider whose snap positions sit over a horizontal colour
 * gradient, with date labels underneath. ForecastSlider stacks GradientSlider above SliderLabels.
 * The colors list sets both the gradient and the number of slider positions, and dates supplies
 * the labels. The thumb's position goes back to the caller through onValueChange as a raw Float,
 * and selected sets where the thumb starts.
 */
package org.dalrevio.airlykmm.android.dashboard

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Slider
import androidx.compose.material.SliderColors
import androidx.compose.material.SliderDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import org.dalrevio.airlykmm.android.R
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter

@Composable
fun ForecastSlider(
    modifier: Modifier,
    colors: List<Color>,
    dates: List<Long>,
    onValueChange: (value: Float) -> Unit,
    selected: Int
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        GradientSlider(
            colors = colors,
            onValueChange = onValueChange,
            selected = selected
        )

        SliderLabels(dates)
    }
}

@Composable
private fun GradientSlider(
    colors: List<Color>,
    onValueChange: (value: Float) -> Unit,
    selected: Int
) {

    // selected only sets the thumb's position on first composition. remember has no key, so a
    // later value of selected does not move the thumb. Drags update this state and are also
    // reported through onValueChange.
    var sliderValue by remember { mutableStateOf(selected.toFloat()) }

    Box(contentAlignment = Alignment.Center) {

        // Gradient bar drawn behind the slider track
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(4.dp)
                .padding(horizontal = 8.dp)
                .background(
                    brush = Brush.horizontalGradient(colors)
                )
                .clip(RoundedCornerShape(percent = 50))
        )

        // The range 0..size-1 with size-2 inner steps gives one snap position per colour. For
        // example, 5 colours give the range 0..4 with 3 steps, so the positions are 0, 1, 2, 3 and
        // 4. The track and ticks are transparent, so only the white thumb shows over the gradient.
        Slider(
            value = sliderValue,
            onValueChange = {
                sliderValue = it
                onValueChange(it)
            },
            valueRange = 0f..(colors.size - 1).toFloat(),
            steps = colors.size - 2,
            colors = customSliderColors()
        )
    }
}

@Composable
private fun SliderLabels(dates: List<Long>) {
    // E is the short day name and H is the hour without zero padding, so a Monday at 9:05 renders
    // like "Mon 9:05" in an English locale.
    val format = "E H:mm"
    val formatter = DateTimeFormat.forPattern(format)

    // The label row is drawn only with at least three dates. With fewer dates, nothing appears
    // below the slider.
    if (dates.size > 2) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {

            // The first position shows a fixed string resource rather than a formatted time.
            Text(
                text = stringResource(R.string.dashboard_forecast_first_date_label),
                style = MaterialTheme.typography.caption
            )

            // The middle label uses integer division on lastIndex. For example, 24 dates give
            // lastIndex 23 and index 11, and 3 dates give index 1.
            Text(
                text = formatter.convertToText(dates[dates.lastIndex / 2]),
                style = MaterialTheme.typography.caption
            )

            Text(
                text = formatter.convertToText(dates.last()),
                style = MaterialTheme.typography.caption
            )
        }
    }
}

private fun DateTimeFormatter.convertToText(epochMillis: Long): String {
    // Joda's DateTime(long) reads the millis in the default time zone, so labels show device-local
    // times.
    val date = DateTime(epochMillis)
    return date.toString(this)
}

@Composable
private fun customSliderColors(): SliderColors {
    // White is used only for the thumb. Every track and tick colour below is transparent, so the
    // gradient drawn underneath stays visible.
    val sliderColor = Color.White

    return SliderDefaults.colors(
        thumbColor = sliderColor,
        activeTrackColor = Color.Transparent,
        inactiveTrackColor = Color.Transparent,
        activeTickColor = Color.Transparent,
        inactiveTickColor = Color.Transparent
    )
}
