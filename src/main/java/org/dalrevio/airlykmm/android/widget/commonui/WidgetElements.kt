/*
 * Builds the Glance composables that an app widget shows in three states: a load-error message, a
 * loading message, and a success layout with location, air-quality index and temperature. The
 * success layout stacks three parts. The first is an address row whose trailing slot holds either
 * the caller's refresh icon or a spinner. The second is a ring drawn by arcBitmap in the index
 * color, with the index value on top, and the third is a bottom row with the measurement time and
 * temperature. Text styles come from regularTextFont and bigTextFont, which use Gray700 in light
 * mode and white in dark mode.
 */
package org.dalrevio.airlykmm.android.widget.commonui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.LocalContext
import androidx.glance.appwidget.CircularProgressIndicator
import androidx.glance.color.ColorProvider
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.size
import androidx.glance.layout.width
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextAlign
import androidx.glance.text.TextStyle

import org.dalrevio.airlykmm.android.R
import org.dalrevio.airlykmm.android.commonui.theme.Gray700
import org.dalrevio.airlykmm.infrastructure.utils.ceiling
import org.dalrevio.domain.model.AirQualityIndex
import org.dalrevio.domain.model.SmallWidgetItem
import org.dalrevio.domain.model.TemperatureUnit
import org.dalrevio.domain.model.TemperatureValue

/**
 * Shows the error message above the refresh slot. With the default empty lambda, only the message
 * and a 4dp gap appear.
 */
@Composable
fun WidgetErrorView(refreshIcon: @Composable () -> Unit = {}) {
    val context = LocalContext.current

    Column(
        modifier = GlanceModifier.padding(6.dp),
        verticalAlignment = Alignment.Vertical.CenterVertically
    ) {
        Text(text = context.getString(R.string.appwidget_loading_error), style = regularTextFont())
        Spacer(GlanceModifier.size(4.dp))
        refreshIcon()
    }
}

@Composable
internal fun WidgetLoadingView() {
    val context = LocalContext.current

    Column(modifier = GlanceModifier.padding(6.dp)) {
        Text(
            text = context.getString(R.string.widget_favorites_loading_data),
            style = regularTextFont()
        )
    }
}

/**
 * Lays out the loaded state from top to bottom. The loading flag only swaps the refresh slot for a
 * spinner, and isFavourite only picks the location-pin icon instead of the my-location icon.
 */
@Composable
fun WidgetSuccessView(
    data: SmallWidgetItem,
    temperatureUnit: TemperatureUnit,
    indexType: AirQualityIndex,
    measurementTime: String,
    loading: Boolean,
    isFavourite: Boolean = false,
    refreshIcon: @Composable () -> Unit = {},
) {
    val context = LocalContext.current

    Column(modifier = GlanceModifier.fillMaxWidth()) {
        Row(
            modifier = GlanceModifier.fillMaxWidth().padding(start = 6.dp),
            verticalAlignment = Alignment.Vertical.CenterVertically,
        ) {
            Image(
                modifier = GlanceModifier.width(12.dp).height(12.dp),
                provider = ImageProvider(if (isFavourite) R.drawable.outline_location_on_24 else R.drawable.ic_my_location),
                contentDescription = "Location icon",
            )
            Spacer(modifier = GlanceModifier.width(4.dp))
            // Compares against the text "null", so an address stored as that literal string falls
            // back to the no-address resource.
            val address = if (data.address != "null") data.address else context.getString(R.string.location_no_address)
            // defaultWeight lets the address take whatever width is left after the icon and the
            // trailing slot, and maxLines cuts it to one line.
            Text(
                address,
                style = TextStyle(
                    color = ColorProvider(Gray700, Color.White),
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Normal,
                    textAlign = TextAlign.Start
                ),
                modifier = GlanceModifier.fillMaxWidth().defaultWeight(),
                maxLines = 1
            )
            Spacer(GlanceModifier.width(4.dp))
            // While loading is true, the spinner replaces the refresh icon, so no refresh control
            // is shown until loading turns false.
            if (loading.not()) {
                refreshIcon()
            } else {
                Box(
                    modifier = GlanceModifier.padding(6.dp),
                    contentAlignment = Alignment.CenterEnd
                ) {
                    CircularProgressIndicator()
                }
            }
        }

        // The Box stacks the row over the 36dp ring image. The 16dp start padding and 5dp top
        // padding place the value within the ring's area.
        Box(modifier = GlanceModifier.padding(start = 10.dp)) {
            Image(
                modifier = GlanceModifier.size(36.dp),
                provider = ImageProvider(arcBitmap(context, data.indexColor)),
                contentDescription = "Color air quality arc"
            )
            Row(
                modifier = GlanceModifier.padding(start = 16.dp, top = 5.dp),
                verticalAlignment = Alignment.Vertical.Bottom
            ) {
                // A null indexValue shows the no-data text in place of both the value and the
                // index name.
                data.indexValue?.let {
                    Text(
                        modifier = GlanceModifier.padding(end = 8.dp),
                        text = it.ceiling().toString(),
                        style = bigTextFont,
                        maxLines = 1
                    )
                    Text(
                        text = indexType.simpleName,
                        style = TextStyle(
                            color = ColorProvider(Gray700, Color.White),
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Normal,
                            textAlign = TextAlign.Center
                        ),
                        maxLines = 1
                    )
                } ?: run {
                    Text(
                        modifier = GlanceModifier.padding(top = 4.dp),
                        text = context.getString(R.string.widget_no_data),
                        style = regularTextFont(),
                        maxLines = 1
                    )
                }
            }
        }

        Row(
            modifier = GlanceModifier.fillMaxWidth().padding(start = 6.dp, end = 6.dp, bottom = 6.dp),
            verticalAlignment = Alignment.Vertical.Bottom
        ) {
            Text(
                text = measurementTime,
                style = TextStyle(
                    color = ColorProvider(Gray700, Color.White),
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Normal,
                    textAlign = TextAlign.Center
                ),
                maxLines = 1
            )
            // The weighted spacer takes all free width, which pushes the temperature icon and
            // value to the end edge.
            Spacer(GlanceModifier.fillMaxWidth().defaultWeight())
            Image(
                modifier = GlanceModifier.width(26.dp).height(26.dp),
                provider = ImageProvider(R.drawable.ic_temp_icon_without_circle),
                contentDescription = "Temperature icon"
            )
            // Keyed on the temperature and the unit, so a value that the worker stores later is
            // shown.
            val temp = remember(data.temperature, temperatureUnit) { data.temperature?.let { TemperatureValue(it.toInt(), if (temperatureUnit == TemperatureUnit.CELSIUS) "°C" else "°F") } }
            // With no temperature, temp is null and the text is empty but still present, so the
            // row keeps its layout.
            Text(text = temp?.name.orEmpty(), style = regularTextFont(), maxLines = 1)
        }
    }
}

// Draws an open ring (arc) in the given color on a 36dp square bitmap.
private fun arcBitmap(context: Context, colorString: String): Bitmap {
    // Sizes are scaled by display density into pixels. At density 2.0 the bitmap is 72x72px with a
    // 6px stroke; at density 2.625 the size 94.5 truncates to 94.
    val density = context.resources.displayMetrics.density
    val sizePx = (36f * density).toInt()
    val bitmap = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888)
    val strokeWidth = density * 3f
    val paint = Paint()
    paint.isAntiAlias = true
    // parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws IllegalArgumentException
    // for a string it cannot parse.
    paint.color = android.graphics.Color.parseColor(colorString)
    paint.strokeWidth = strokeWidth
    paint.style = Paint.Style.STROKE
    paint.strokeCap = Paint.Cap.ROUND
    val canvas = Canvas(bitmap)
    // The bounds are inset by a full stroke width, so with a 6px stroke the path runs from 6 to 66
    // and the stroke's outer edge stays 3px inside the bitmap. The arc starts at 45 degrees,
    // measured clockwise from three o'clock, and sweeps 250 degrees, leaving a 110-degree gap.
    // Passing false for useCenter draws no lines to the center.
    canvas.drawArc(
        strokeWidth,
        strokeWidth,
        canvas.width - strokeWidth,
        canvas.height - strokeWidth,
        45f,
        250f,
        false,
        paint
    )
    return bitmap
}

/**
 * Defaults to centered 14sp text. Callers pass another TextAlign to change only the alignment.
 */
fun regularTextFont(textAlign: TextAlign = TextAlign.Center): TextStyle {
    return TextStyle(color = ColorProvider(Gray700, Color.White), fontSize = 14.sp, fontWeight = FontWeight.Normal, textAlign = textAlign)
}

/**
 * Bold 18sp style for the index value. It is a single shared instance because it takes no
 * parameters.
 */
val bigTextFont = TextStyle(color = ColorProvider(Gray700, Color.White), fontSize = 18.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
