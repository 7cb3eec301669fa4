/*
 * Draws a horizontally scrolling line chart of the measurements' index values on a Compose Canvas.
 * ChartUtils first shifts the values so the lowest is zero and then scales them to fit the canvas
 * height above a bottom strip kept for time labels. Level lines are drawn first, then points one
 * fixed step apart; each run of points without gaps is joined into a line with dots on top. Every
 * fifth point and the last point also get their raw value above them and a day and time label at
 * the bottom.
 */
package org.dalrevio.airlykmm.android.commonui.chart

import android.graphics.Paint
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.PointMode
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import org.dalrevio.airlykmm.android.commonui.theme.isAppInDarkTheme
import org.dalrevio.domain.model.SingleMeasurement
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

/**
 * The order of list sets the left-to-right order of the points; lineColor joins the points and
 * pointColor fills the dots.
 */
@Composable
fun LineChart(
    modifier: Modifier = Modifier,
    list: List<SingleMeasurement>,
    lineColor: Color = MaterialTheme.colors.primary,
    pointColor: Color = MaterialTheme.colors.secondary
) {
    val density = LocalDensity.current
    val levelColor = Color.LightGray

    val textSizeSmall = with(density) { 10.dp.toPx() }
    // These are android.graphics paints because labels go through the native canvas; each text is
    // centred on the x it is drawn at, and is white in the dark theme and a fixed colour
    // otherwise.
    val textPaintSmall = Paint().apply {
        color = if (isAppInDarkTheme()) Color.White.toArgb() else Color(0xFF47586B).toArgb()
        textAlign = Paint.Align.CENTER
        textSize = textSizeSmall
    }

    val textSizeLarge = with(density) { 15.dp.toPx() }
    val textPaintLarge = Paint().apply {
        color = if (isAppInDarkTheme()) Color.White.toArgb() else Color(0xFF47586B).toArgb()
        textAlign = Paint.Align.CENTER
        textSize = textSizeLarge
    }

    // A shared margin that shifts points right, lifts the plot above the bottom labels and reduces
    // the space used for scaling.
    val globalYOffset = with(density) { 16.dp.toPx() }

    // Used in dp for the canvas height and, converted to px, as the base of the vertical scale.
    val height = 150f
    val distance = with(density) { 20.dp.toPx() }

    val positiveNumbers = ChartUtils.getPositiveNumbers(list)
    // The space is the canvas height minus four margins, while points sit above one margin plus
    // the small text height, so the highest value lands 3 × 16 − 10 = 38 dp below the top, leaving
    // room for its value label 15 dp above it.
    val scale = ChartUtils.calculateScale(with(density) { height.dp.toPx() } - (4 * globalYOffset), positiveNumbers)

    // Allows 20 dp per point plus two spare slots; the last of n points has x = (n − 1) × 20 + 10
    // + 16 = n × 20 + 6 dp, inside the n × 20 + 40 dp width.
    val width = (list.size + 2) * 20f
    val lineChartLevels = ChartUtils.getLineChartLevels(positiveNumbers)

    // Short day-of-week name with the 24-hour time, used for the bottom labels.
    val formatter = DateTimeFormat.forPattern("E H:mm")
    val primaryColor = MaterialTheme.colors.primary

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .horizontalScroll(rememberScrollState(with(density) { width.dp.roundToPx() }))
    ) {
        Canvas(
            modifier = modifier
                .width(width.dp)
                .height(height.dp)
        ) {
            val canvasHeight = size.height

            lineChartLevels.forEach {
                // Levels are shifted values, so they use the same formula as the points and each
                // line sits at that value's height; level 0 is the lowest measurement.
                val levelHeight = canvasHeight - (scale * it + textSizeSmall + globalYOffset)
                drawLine(
                    color = levelColor,
                    start = Offset(x = 0f, y = levelHeight),
                    end = Offset(x = size.width, y = levelHeight),
                    strokeWidth = 0f
                )
            }

            // The index is kept with each point so the labels can look up the matching list entry.
            val points = calculatePoints(positiveNumbers, distance, globalYOffset, textSizeSmall, canvasHeight, scale)

            // Missing values become null separators, so split yields runs of consecutive points
            // and no line crosses a gap; values [3, null, 5, 6] give one run holding index 0 and
            // one holding indexes 2 and 3.
            val dividers = points.map { pair -> pair.takeIf { it.second != null } }.split(null).map { part -> part.filterNotNull() }
            dividers.forEach {
                // Polygon mode joins the run's points in order into one line.
                drawPoints(
                    points = it.mapNotNull { pair -> pair.second },
                    pointMode = PointMode.Polygon,
                    color = lineColor,
                    strokeWidth = 4f
                )

                // These are drawn after the line so the dots sit on top; the round cap at width 20
                // turns each point into a circle.
                drawPoints(
                    points = it.mapNotNull { pair -> pair.second },
                    pointMode = PointMode.Points,
                    color = pointColor,
                    strokeWidth = 20f,
                    cap = StrokeCap.Round
                )

                // Indexes 0, 5, 10 and so on get a dashed vertical guide from the top of the label
                // strip up to the top edge, a square marker, the value and the time.
                it.forEach { (index, point) ->
                    if ((index % 5) == 0) {
                        point?.let { nonNullPoint ->
                            drawLine(
                                color = levelColor,
                                start = Offset(
                                    x = nonNullPoint.x,
                                    y = size.height - (textSizeSmall + globalYOffset)
                                ),
                                end = Offset(x = nonNullPoint.x, y = 0f),
                                strokeWidth = 2f,
                                pathEffect = PathEffect.dashPathEffect(
                                    intervals = floatArrayOf(6f, 6f),
                                    phase = 0f
                                )
                            )

                            // The square's left edge is half a large text size right of the point
                            // and its top is two large text sizes below it.
                            drawRect(
                                color = primaryColor,
                                topLeft = nonNullPoint + Offset(
                                    x = (textSizeLarge / 2),
                                    y = textSizeLarge + textSizeLarge
                                ),
                                size = Size(textSizeLarge, textSizeLarge)
                            )

                            // Shows the raw index from list rather than the shifted value, with
                            // the baseline one large text size above the point.
                            drawContext.canvas.nativeCanvas.drawText(
                                /* text = */ "${list[index].indexValue?.getIndex() ?: ""}",
                                /* x = */ nonNullPoint.x,
                                /* y = */ nonNullPoint.y - textSizeLarge,
                                /* paint = */ textPaintLarge
                            )

                            // The time label's baseline sits half a margin above the bottom edge.
                            drawContext.canvas.nativeCanvas.drawText(
                                /* text = */ DateTime(list[index].timestamp).toString(formatter),
                                /* x = */ nonNullPoint.x,
                                /* y = */ size.height - (globalYOffset / 2),
                                /* paint = */ textPaintSmall
                            )
                        }
                    }

                    // This gives the final point its value and time even when its index is not a
                    // multiple of five.
                    if (index == points.lastIndex && point != null) {
                        val text = "${list[index].indexValue?.getIndex() ?: ""}"

                        drawContext.canvas.nativeCanvas.drawText(
                            /* text = */ text,
                            /* x = */ point.x,
                            /* y = */ point.y - textSizeLarge,
                            /* paint = */ textPaintLarge
                        )

                        drawContext.canvas.nativeCanvas.drawText(
                            /* text = */ DateTime(list[index].timestamp).toString(formatter),
                            /* x = */ point.x,
                            /* y = */ size.height - (globalYOffset / 2),
                            /* paint = */ textPaintSmall
                        )
                    }
                }
            }
        }
    }
}

// Splits the list into the parts that lie between occurrences of [elem].
private fun <E> List<E>.split(elem: E?): List<List<E>> {
    val list = ArrayList<List<E>>()
    var rest: List<E> = this
    var index = -1

    while (index < rest.size) {
        // index starts at -1 so the first drop removes nothing; after that it holds the
        // separator's position, and the increment drops the separator too. For [a, b, null, c] the
        // first pass adds [a, b] with the separator at 2, the second drops 3 and adds [c], then
        // index 1 equals rest.size and the loop stops. Adjacent or trailing separators add empty
        // parts, and an empty list gives one empty part.
        index++
        rest = rest.drop(index)
        index = rest.indexOf(elem)
        if (index == -1) {
            // With no separator left the whole rest is taken, and since index then equals
            // rest.size the loop ends.
            index = rest.size
        }
        list.add(rest.subList(0, index))
    }

    return list
}

/**
 * x depends only on the index, starting half a step plus the margin in; y is null for missing
 * values, but the pair is still emitted so indexes keep matching list positions. With distance 20
 * and margin 16, index 3 gives x = 60 + 10 + 16 = 86.
 */
private fun calculatePoints(list: List<Int?>, distance: Float, globalYOffset: Float, textSizeSmall: Float, canvasHeight: Float, scale: Float): List<Pair<Int, Offset?>> {
    return list.mapIndexed { index, value ->
        val x = ((index * distance) + (distance / 2)) + globalYOffset
        val y = value?.let { i ->
            (canvasHeight - (i * scale + textSizeSmall + globalYOffset))
        }
        Pair(index, y?.let { Offset(x = x, y = it) })
    }
}
