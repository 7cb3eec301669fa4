/*
 * Draws a horizontally scrollable bar chart of measurements, one fixed-width slot per measurement,
 * with a highlight that marks the selected slot. BarChart joins history, the current measurement
 * and the trimmed forecast into one list and passes it to BarChartCanvas. The canvas maps each
 * item to a BarArea x-range and keeps two x positions as state: the selected one and the one being
 * pressed. Derived state resolves each position to its area, which is drawn as a gradient
 * highlight driven by its own Animatable. tapOrPress turns pointer gestures into start, cancel and
 * complete callbacks, and a completed tap moves the selection and reports the chosen measurement.
 * HorizontalFadeBox shades an edge while more content can be scrolled in that direction.
 */
package org.dalrevio.airlykmm.android.commonui.chart

import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.forEachGesture
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color as ComposeColor
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.input.pointer.consumeDownChange
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import org.dalrevio.domain.DalrevioConstant
import org.dalrevio.domain.model.SingleMeasurement
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import kotlin.math.roundToInt

/**
 * Starts scrolled to the end of the chart when the trimmed forecast is empty, and otherwise to 35%
 * of the chart width.
 */
@Composable
fun BarChart(
    modifier: Modifier = Modifier,
    history: List<SingleMeasurement>,
    current: SingleMeasurement,
    forecast: List<SingleMeasurement>,
    measurementSelected: (SingleMeasurement) -> Unit
) {
    // prognoza bez końcowych pomiarów bez indeksu
    val listHigherThanCurrent = forecast.dropLastWhile { it.indexValue?.getIndex() == null }

    // The time axis runs history, then the current measurement, then the trimmed forecast.
    BarChartCanvas(
        modifier = modifier,
        list = history + current + listHigherThanCurrent,
        middlePoint = current,
        initialScrollProgress = if (listHigherThanCurrent.isEmpty()) 1f else 0.35f,
        measurementSelected = measurementSelected
    )
}

/**
 * middlePoint picks the first selected bar and gets a dashed marker line; initialScrollProgress is
 * the fraction of chartWidth used as the starting scroll offset.
 */
@Composable
fun BarChartCanvas(
    modifier: Modifier,
    list: List<SingleMeasurement>,
    middlePoint: SingleMeasurement? = null,
    initialScrollProgress: Float = 0f,
    measurementSelected: (SingleMeasurement) -> Unit
) {
    val density = LocalDensity.current

    // zmienne rozmiarów
    val horizontalOffsetPx = with(density) { 20.dp.toPx() }
    val distancePx = with(density) { 26.dp.toPx() }
    // Each item takes one 26dp slot, plus a 20dp margin on each side; for example, 20 items give
    // 40 + 20 * 26 = 560dp.
    val chartWidth = with(density) { (horizontalOffsetPx * 2 + (list.size * distancePx)).toDp() }

    val smallPaddingPx = with(density) { 4.dp.toPx() }
    val barWidthPx = with(density) { 12.dp.toPx() }
    val selectionWidthPx = with(density) { 20.dp.toPx() }
    val barCornerPx = with(density) { 4.dp.toPx() }

    val textSizePx = with(density) { 9.sp.toPx() }

    // wysokość sekcji z etykietami czasu pod wykresem
    val labelSectionHeight = smallPaddingPx * 2 + textSizePx

    // The fraction is applied to the full chart width, so with 560dp and 0.35 the chart starts
    // scrolled by 196dp.
    val horizontalScrollState = rememberScrollState(with(density) { (chartWidth * initialScrollProgress).roundToPx() })

    // cienkie poziome linie tła
    val indicatorColor = ComposeColor.Gray

    //tekst etykiet
    val textPaint = Paint().apply {
        // The paint is rebuilt on every recomposition, so the label colour follows the current
        // theme's onBackground.
        color = MaterialTheme.colors.onBackground.toArgb()
        textAlign = Paint.Align.CENTER
        textSize = textSizePx
        typeface = Typeface.DEFAULT_BOLD
    }
    //lista obszarów paska
    val barsAreaList = list.mapIndexed { index, point ->
        val barStart = index * distancePx + horizontalOffsetPx
        // Each area spans half a slot on each side of its bar centre, so neighbouring areas share
        // a boundary; for example, index 0 covers 7dp to 33dp and index 1 covers 33dp to 59dp.
        BarArea(index, barStart - (distancePx / 2), barStart + (distancePx / 2), point)
    }
    //Wybrany Pasek
    var selectedBarX by remember { mutableStateOf(
        if(middlePoint != null)
            barsAreaList.firstOrNull { it.data == middlePoint }?.let { it.xStart + 1f } ?: 0f
        else
            barsAreaList.first().xStart + 1f
    )}
    //Aktualny dotykany pasek
    var tempBarX by remember { mutableStateOf(-2.1474836E9f) }
    //Wybrany Obszar
    val selectedBarArea by
        remember(selectedBarX, barsAreaList) {
            // Membership uses strict comparisons, so a position exactly on a boundary matches no
            // area; this is why stored selections use xStart + 1f, which lies strictly inside its
            // area.
            derivedStateOf { barsAreaList.firstOrNull { it.xStart < selectedBarX && selectedBarX < it.xEnd } }
        }
    //Aktualny dotykany obszar
    val tempBarArea by remember(tempBarX, barsAreaList) {
        // Every area starts at or after 7dp, so the negative starting value of tempBarX matches no
        // area and no pressed highlight is drawn.
        derivedStateOf {
            barsAreaList.firstOrNull { it.xStart < tempBarX && tempBarX < it.xEnd }
        }
    }

    val scope = rememberCoroutineScope()

    // A value of 1 draws a highlight at full height and 0 pushes it below the baseline, so the
    // selected highlight starts fully shown and the pressed one starts hidden.
    val animationStatus = remember { Animatable(initialValue = 1f) }
    val animationTappedPoint = remember { Animatable(initialValue = 0f) }

    val animation = tween<Float>(300)
    // Produces a short weekday name followed by hour and minutes, using Joda's default locale.
    val dateTimeFormat = DateTimeFormat.forPattern("E H:mm")

    // Runs only once, on first composition, and reports the initial selection to the caller; later
    // changes to the list do not rerun it.
    LaunchedEffect(Unit) {
        selectedBarArea?.data?.let {
            measurementSelected(it)
        }
    }

    Box(modifier) {
        Row(
            modifier = Modifier
                .fillMaxSize()
                .horizontalScroll(horizontalScrollState)
        ) {
            Canvas(
                Modifier
                    .fillMaxHeight()
                    .width(chartWidth)
                    .tapOrPress(
                        onStart = { position ->
                            scope.launch {
                                // Positions are in the canvas's own coordinates, the same space as
                                // the BarArea ranges, so the scroll offset needs no correction. A
                                // press on the bar that is already selected starts no pressed
                                // highlight.
                                selectedBarArea?.let {
                                    if (position !in it.xStart..it.xEnd) {
                                        tempBarX = position
                                        scope.launch {
                                            animationTappedPoint.snapTo(0f)
                                            animationTappedPoint.animateTo(1f, animation)
                                        }
                                    }
                                }
                            }
                        },
                        onCancel = {
                            tempBarX = -2.1474836E9f
                            scope.launch {
                                // tempBarX is reset first, so tempBarArea becomes null and the
                                // pressed highlight stops drawing right away.
                                animationTappedPoint.animateTo(0f)
                            }
                        },
                        onCompleted = { position ->
                            val currentSelected = selectedBarArea
                            scope.launch {
                                // currentSelected holds the area selected before this tap. The new
                                // position is stored, and the selected highlight snaps to the
                                // progress the pressed highlight had reached, so it continues from
                                // that height.
                                selectedBarX = position
                                animationStatus.snapTo(animationTappedPoint.value)
                                // The derived state reads selectedBarX through its state object,
                                // so this already resolves the new position; a tap on a boundary
                                // resolves to nothing and reports nothing.
                                selectedBarArea?.data?.let {
                                    measurementSelected(it)
                                }
                                // The two async blocks run at the same time inside the launched
                                // coroutine.
                                async {
                                    // Only the remaining share of 300 ms is used; for example, a
                                    // pressed highlight at 0.6 finishes in (1 - 0.6) * 300 = 120
                                    // ms.
                                    animationStatus.animateTo(
                                        1f,
                                        tween(((1f - animationTappedPoint.value) * 300).toInt())
                                    )
                                }
                                async {
                                    // The pressed highlight is reused to retract the old
                                    // selection. If nothing was selected before, it stays hidden
                                    // at 0.
                                    animationTappedPoint.snapTo(0f)
                                    currentSelected?.let {
                                        // This places the pressed highlight 1px inside the old
                                        // area's start, so it draws over the previously selected
                                        // bar while it animates from 1 down to 0.
                                        tempBarX = it.xStart + 1f
                                        animationTappedPoint.snapTo(1f)
                                        animationTappedPoint.animateTo(0f, animation)
                                    }
                                }
                            }
                        }
                    )
            ) {
                // realHeight is the vertical space for bars, between the top padding and the
                // time-label section; bottomLine is the bars' baseline.
                val realHeight = (size.height - labelSectionHeight - smallPaddingPx)
                val bottomLine = size.height - labelSectionHeight

                // 5 pomocniczych linii poziomych
                (0..<5).forEach {
                    // Lines sit at padding + i * realHeight / 4 for i from 0 to 4, so the last
                    // line falls on bottomLine.
                    drawLine(
                        indicatorColor,
                        Offset(0f, (realHeight / 4f) * it + smallPaddingPx),
                        Offset(size.width, (realHeight / 4f) * it + smallPaddingPx)
                    )
                }
                // Entries without an index value are left out of the scale input. The scale is
                // multiplied by each raw value to give a bar height in pixels.
                val scale = ChartUtils.calculateScale(
                    realHeight.roundToInt(),
                    list.mapNotNull { it.indexValue?.rawIndex }
                )
                barsAreaList.forEachIndexed { index, point ->
                    val indexValue = point.data.indexValue
                    // A slot whose index is null gets no bar or value label, but it still gets its
                    // time label and can still be highlighted.
                    if (indexValue?.getIndex() != null) {
                        val value = point.data.indexValue?.rawIndex!!
                        val barHeight = (value * scale).toFloat()
                        val barX = index * distancePx + horizontalOffsetPx
                        val barTop = bottomLine - barHeight
                        // Color.parseColor throws IllegalArgumentException for a colour string it
                        // cannot parse.
                        drawRoundRect(
                            color = ComposeColor(Color.parseColor(indexValue.color)),
                            topLeft = Offset(barX - barWidthPx / 2, barTop),
                            size = Size(barWidthPx, barHeight),
                            cornerRadius = CornerRadius(barCornerPx, barCornerPx)
                        )
                        // The number is centred on the bar by the paint's CENTER alignment, with
                        // its baseline one small padding above the bar top.
                        drawContext.canvas.nativeCanvas.drawText(
                            indexValue.getIndex().toString(),
                            barX,
                            barTop - smallPaddingPx,
                            textPaint
                        )
                    }

                    // The check is an equality test, so every item equal to middlePoint gets the
                    // marker: a 2dp dashed line of 6dp dashes and 6dp gaps, from the baseline to
                    // the top.
                    if (middlePoint != null && middlePoint == point.data) {
                        val pointWidth = with(density) { 6.dp.toPx() }
                        val lineWidth = with(density) { 2.dp.toPx() }
                        drawLine(
                            color = ComposeColor.LightGray.copy(alpha = 0.5f),
                            Offset(
                                (index * distancePx + horizontalOffsetPx),
                                bottomLine
                            ),
                            Offset((index * distancePx + horizontalOffsetPx), 0f),
                            strokeWidth = lineWidth,
                            pathEffect = PathEffect.dashPathEffect(floatArrayOf(pointWidth, pointWidth), 0f)
                        )
                    }
                    // Time labels appear on every fifth slot (indices 0, 5, 10, and so on), which
                    // is every 130dp, with the baseline one small padding above the bottom edge.
                    if (index % 5 == 0) {
                        drawContext.canvas.nativeCanvas.apply {
                            drawText(
                                DateTime(point.data.timestamp).toString(dateTimeFormat),
                                (distancePx) * index + horizontalOffsetPx,
                                size.height - smallPaddingPx,
                                textPaint
                            )
                        }
                    }
                }

                // Both highlights are drawn after the bars so they lie over them, with the pressed
                // highlight drawn last.
                if (selectedBarArea != null) {
                    drawAnimatedGradientBar(
                        selectedBarArea!!,
                        animationStatus,
                        distancePx,
                        selectionWidthPx,
                        realHeight,
                        barCornerPx,
                        horizontalOffsetPx,
                        smallPaddingPx
                    )
                }

                if (tempBarArea != null) {
                    drawAnimatedGradientBar(
                        tempBarArea!!,
                        animationTappedPoint,
                        distancePx,
                        selectionWidthPx,
                        realHeight,
                        barCornerPx,
                        horizontalOffsetPx,
                        smallPaddingPx
                    )
                }
            }
        }
        // The left fade shows once the chart is scrolled away from its start, and the right fade
        // shows while some content is still off to the right.
        if (horizontalScrollState.value != 0) {
            HorizontalFadeBox(Alignment.CenterStart)
        }
        if (horizontalScrollState.maxValue != horizontalScrollState.value) {
            HorizontalFadeBox(Alignment.CenterEnd)
        }
    }

}

@Composable
fun BoxScope.HorizontalFadeBox(
    alignment: Alignment
) {

    // Each fade runs from half-transparent background at the chart edge to transparent toward the
    // inside.
    val colors = when (alignment) {
        Alignment.CenterEnd -> listOf(ComposeColor.Transparent, MaterialTheme.colors.background.copy(alpha = 0.5f))
        Alignment.CenterStart -> listOf(MaterialTheme.colors.background.copy(alpha = 0.5f), ComposeColor.Transparent)
        else -> listOf(ComposeColor.Transparent)
    }

    Box(
        modifier = Modifier
            .align(alignment)
            .fillMaxHeight()
            .width(40.dp)
            .background(Brush.horizontalGradient(colors))
    )
}

// pasek zaznaczenia wysuwany od dołu zgodnie z postępem animacji
private fun DrawScope.drawAnimatedGradientBar(
    area: BarArea,
    animatable: Animatable<Float, AnimationVector1D>,
    distance: Float,
    width: Float,
    height: Float,
    cornerRadius: Float,
    horizontalPadding: Float,
    topPadding: Float
) {
    // Slots without an index value use the fallback colour constant for their highlight.
    val color = area.data.indexValue?.color ?: DalrevioConstant.Color.dalrevio
    // The top is placed at height + topPadding - progress * height; progress 1 puts the top at the
    // top padding and the bottom on the baseline, and smaller values slide the highlight down by
    // that share.
    drawRoundRect(
        brush = Brush.verticalGradient(
            listOf(
                ComposeColor(Color.parseColor(color)).copy(alpha = 0.3f),
                ComposeColor.Transparent
            )
        ),
        topLeft = Offset(
            area.index * distance + horizontalPadding - width / 2,
            height + topPadding - animatable.value * height
        ),
        size = Size(width, height),
        cornerRadius = CornerRadius(cornerRadius, cornerRadius)
    )
}

/**
 * All three callbacks receive the x position of the initial down event, not the release position.
 * composed gives each use of the modifier its own remembered state.
 */
fun Modifier.tapOrPress(
    onStart: (Float) -> Unit,
    onCancel: (Float) -> Unit,
    onCompleted: (Float) -> Unit,
): Modifier = composed {
    val interactionSource = remember { MutableInteractionSource() }
    // rememberUpdatedState lets the long-lived gesture loop always call the latest callbacks
    // without restarting.
    val currentOnStart by rememberUpdatedState(onStart)
    val currentOnCancel by rememberUpdatedState(onCancel)
    val currentOnCompleted by rememberUpdatedState(onCompleted)
    // The key never changes, so this block is not restarted on recomposition; it calls the
    // callbacks of the latest composition.
    pointerInput(interactionSource) {
        // Handles one press per iteration, then waits for the next gesture.
        forEachGesture {
            coroutineScope {
                awaitPointerEventScope {
                    val press = awaitFirstDown()
                    // Marks the down as consumed so other pointer handlers can see it was handled
                    // here.
                    press.consumeDownChange()
                    currentOnStart(press.position.x)
                    // Returns the up change, or null when the gesture is cancelled before release;
                    // the null case is sent to onCancel.
                    val press2 = waitForUpOrCancellation()
                    if (press2 == null) {
                        currentOnCancel(press.position.x)
                    } else {
                        // The up change is consumed before the tap is completed.
                        press2.consumeDownChange()
                        currentOnCompleted(press.position.x)
                    }
                }
            }
        }
    }
}
