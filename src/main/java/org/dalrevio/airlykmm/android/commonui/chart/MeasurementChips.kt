/*
 * Draws a compact measurement chip. An outlined rounded box shows the reading's time, followed by
 * a clickable coloured box holding the value, the unit, an optional norm percentage and an info
 * icon. The coloured box uses the caller's colour string unless the norm percentage reaches 100,
 * in which case the theme's error colour replaces it. Only the coloured box forwards clicks, to
 * onInfoBoxClicked.
 */
package org.dalrevio.airlykmm.android.commonui.chart

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import org.dalrevio.airlykmm.android.commonui.theme.bold12
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

@Composable
fun MeasurementChips(
    modifier: Modifier,
    timestamp: Long,
    value: Int?,
    color: String,
    normPercentage: Int? = null,
    unit: String,
    onInfoBoxClicked: () -> Unit,
) {
    // Joda reads timestamp as epoch milliseconds in the default time zone; "H:mm" gives a 24-hour
    // time with no leading zero on the hour, e.g. 9:05 or 14:30.
    val date = DateTime(timestamp).toString(DateTimeFormat.forPattern("H:mm"))
    // Exactly 100 already switches to the error colour: 99 keeps the given colour, while 100 or
    // 130 use error.
    val normColor = if (normPercentage != null && normPercentage >= 100) {
        MaterialTheme.colors.error
    } else {
        // android.graphics.Color.parseColor throws IllegalArgumentException for a string it cannot
        // parse, so color must be in a form it accepts, such as "#RRGGBB".
        Color(android.graphics.Color.parseColor(color))
    }

    Row(
        modifier = modifier
            .clip(RoundedCornerShape(5.dp))
            .drawBehind {
                // The stroke is centred on the box edge and the clip applied earlier cuts off its
                // outer half, so about 1dp of the 2dp border stays visible.
                drawRoundRect(
                    color = Color.LightGray,
                    cornerRadius = CornerRadius(5.dp.toPx(), 5.dp.toPx()),
                    style = Stroke(2.dp.toPx()),
                )
            },
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = date,
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 5.dp),
            style = bold12,
        )
        Row(
            // Intrinsic height lets the divider fill a fraction of the chip's height
            modifier = Modifier
                .height(IntrinsicSize.Min)
                .clip(RoundedCornerShape(5.dp))
                .background(color = normColor)
                .clickable { onInfoBoxClicked.invoke() },
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A null value still renders, leaving just a space before the unit.
            Text(
                text = "${value ?: ""} $unit",
                modifier = Modifier.padding(horizontal = 8.dp, vertical = 5.dp),
                color = Color.White,
                style = bold12,
            )
            // The divider, spacer and percentage appear only when a norm is given; the icon always
            // shows.
            if (normPercentage != null) {
                Divider(
                    modifier = Modifier.fillMaxHeight(0.8f).width(1.dp),
                    color = Color.White,
                )
                Spacer(modifier = Modifier.width(6.dp))
                Text(
                    text = "$normPercentage%",
                    color = Color.White,
                    style = bold12,
                )
            }
            Icon(
                imageVector = Icons.Outlined.Info,
                contentDescription = "Info icon",
                modifier = Modifier.padding(start = 4.dp).size(14.dp),
                tint = Color.White,
            )

            // The icon has only start padding, so this spacer supplies the gap at the end of the
            // coloured box.
            Spacer(modifier = Modifier.width(6.dp))
        }
    }
}
