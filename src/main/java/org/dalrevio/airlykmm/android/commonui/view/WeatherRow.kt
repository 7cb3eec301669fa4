/*
 * Renders weather readings as a horizontally scrollable row, each shown as an icon above a
 * caption, and supplies a custom horizontal arrangement that spaces items by their centers.
 * WeatherRow draws a WeatherInfoView only for each reading that is not null, so the row holds zero
 * to four children. Their measured widths then go to the spreadOverCenter arrangement, which
 * writes each child's x position.
 */
package org.dalrevio.airlykmm.android.commonui.view

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import org.dalrevio.airlykmm.android.R
import org.dalrevio.airlykmm.android.commonui.modifier.lockElement
import org.dalrevio.airlykmm.android.commonui.theme.DalrevioTheme
import org.dalrevio.domain.model.ContentTheme
import org.dalrevio.domain.model.TemperatureValue
import org.dalrevio.domain.model.WeatherItem

@Preview
@Composable
private fun PreviewWeatherRow() {
    DalrevioTheme(contentTheme = ContentTheme.LIGHT) {
        WeatherRow(
            weather = WeatherItem(
                temperature = TemperatureValue(12, "12 deg. C"),
                humidity = 55,
                pressure = 1008,
                windSpeed = 88
            )
        )
    }
}

@Composable
private fun WeatherInfoView(modifier: Modifier = Modifier, icon: Int, subText: String) {
    Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        // With a null content description, the icon is decorative and the caption text beside it
        // carries the meaning.
        Icon(painter = painterResource(icon), contentDescription = null, modifier = Modifier.size(size = 42.dp))
        Spacer(modifier = Modifier.height(4.dp))
        Text(text = subText)
    }
}

@Composable
fun WeatherRow(enabled: Boolean = true, weather: WeatherItem) {
    val scrollState = rememberScrollState()

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp)
            .horizontalScroll(scrollState)
            .lockElement(if (!enabled) true else false),
        horizontalArrangement = Arrangement.spreadOverCenter()
    ) {
        // Temperature shows its preformatted name, such as "12 deg. C" in the preview, while the
        // other readings append a unit to the raw number.
        weather.temperature?.let {
            WeatherInfoView(
                icon = R.drawable.ic_temp_icon,
                subText = it.name
            )
        }
        weather.humidity?.let {
            WeatherInfoView(
                icon = R.drawable.ic_humidity_icon,
                subText = "${weather.humidity}%"
            )
        }
        weather.pressure?.let {
            WeatherInfoView(
                icon = R.drawable.ic_pressure_icon,
                subText = "${weather.pressure} hPa"
            )
        }
        weather.windSpeed?.let {
            WeatherInfoView(
                icon = R.drawable.ic_wind_icon,
                subText = "${weather.windSpeed} km/h"
            )
        }
    }
}

/**
 * Spaces item centers evenly between the center of the first item and the center of the last item.
 */
fun Arrangement.spreadOverCenter(
    minSpace: Dp = 0.dp
): Arrangement.Horizontal =
    object : Arrangement.Horizontal {
        // Reported to the layout as the spacing between children; arrange computes positions
        // without reading it.
        override val spacing =
            minSpace

        override fun Density.arrange(
            totalSize: Int,
            sizes: IntArray,
            layoutDirection: LayoutDirection,
            outPositions: IntArray
        ) {
            // An empty row has nothing to place.
            if (sizes.isEmpty()) return

            // Half-widths use integer division, so odd widths round down.
            val firstSpace = sizes.first() / 2
            val lastSpace = sizes.last() / 2

            val totalDistance =
                (totalSize - firstSpace - lastSpace)

            // With one item the divisor falls back to 1 to avoid dividing by zero, and that item
            // starts at 0. Example: totalSize 300 with sizes [40, 60, 40] gives firstSpace 20,
            // lastSpace 20, totalDistance 260 and gap 130.
            val gap =
                totalDistance / ((sizes.size - 1).takeIf { it >= 1 } ?: 1)

            for (i in sizes.indices) {
                // Each center lands at firstSpace + gap * i. In the example, positions are 0, 120
                // and 260, so the first item starts at 0 and the last ends at 300.
                outPositions[i] =
                    firstSpace + gap * i - sizes[i] / 2
            }
        }

        override fun toString() =
            "Arrangement#spreadOverCenter($minSpace)"
    }
