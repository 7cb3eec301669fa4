/*
 * Renders an air-quality summary as Compose UI: decorative arcs, a pollution image with a gradient
 * behind it, an optional temperature badge, a description line and a clickable index value row.
 * AirQualityView places these pieces in a ConstraintLayout. The description, value row and
 * temperature badge are anchored to the arcs' reference. The arcs are centered in their canvas
 * with getArcOffset, and the image background is painted by verticalGradientBackground.
 */
package org.dalrevio.airlykmm.android.commonui.view

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Info
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.FirstBaseline
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import org.dalrevio.airlykmm.android.R
import org.dalrevio.airlykmm.android.commonui.utils.AirQualityImageProvider
import org.dalrevio.airlykmm.android.utils.getDescription
import org.dalrevio.domain.model.DalrevioIndexLevel
import org.dalrevio.domain.model.PollutantLayer
import org.dalrevio.domain.model.TemperatureValue

@Composable
fun AirQualityArcs(modifier: Modifier, indexColor: Color) {
    // drawArc takes pixels, so each dp constant below is multiplied by this factor; at density 2
    // the inner arc is 220 px wide.
    val density = LocalDensity.current.density
    // The canvas is square at 125dp, so both arcs (110dp and 120dp) fit inside it with a margin on
    // every side.
    Canvas(modifier = modifier.size(125.dp)) {

        val innerArcDiameterPixels = 110f * density
        // At density 2 the canvas is 250 px, so the offset is (250 - 220) / 2 = 15 px on both
        // axes.
        val innerArcOffset = getArcOffset(size, innerArcDiameterPixels)
        // Compose measures angles clockwise from the 3 o'clock direction, so this arc runs from
        // 11° to 80° in the lower-right quadrant.
        drawArc(
            color = indexColor,
            startAngle = 11f,
            sweepAngle = 69f,
            useCenter = false,
            topLeft = innerArcOffset,
            size = Size(innerArcDiameterPixels, innerArcDiameterPixels),
            style = Stroke(width = 1f * density, cap = StrokeCap.Round)
        )

        val outerArcDiameterPixels = 120f * density
        val outerArcOffset = getArcOffset(size, outerArcDiameterPixels)
        // A negative sweep draws counterclockwise, from 22° back to -23°, so this arc straddles
        // the horizontal axis on the right side.
        drawArc(
            color = indexColor,
            startAngle = 22f,
            sweepAngle = -45f,
            useCenter = false,
            topLeft = outerArcOffset,
            size = Size(outerArcDiameterPixels, outerArcDiameterPixels),
            style = Stroke(width = 1f * density, cap = StrokeCap.Round)
        )
    }
}

@Composable
fun AirQualityImage(level: DalrevioIndexLevel?, indexColor: Color) {
    // A null level passes a null name to the provider, which picks the resource id for that case.
    val pollutionImageResId = AirQualityImageProvider.getPollutionImageResId(level?.jsonName)
    val imagePainter = painterResource(pollutionImageResId)
    // The 12dp padding leaves a 76dp area inside the 100dp size. The gradient is drawn there as a
    // circle, and the border is then drawn on the same circle shape.
    return Image(
        painter = imagePainter,
        contentDescription = "Air Quality graphic",
        modifier = Modifier
            .size(100.dp)
            .padding(12.dp)
            .fillMaxSize()
            .verticalGradientBackground(listOf(indexColor.copy(alpha = 0.8f), MaterialTheme.colors.surface))
            .clip(CircleShape)
            .border(BorderStroke(1.dp, SolidColor(indexColor)), CircleShape)
    )
}

@Composable
private fun AirQualityValueTextRow(
    modifier: Modifier = Modifier,
    indexValue: Int,
    indexName: String,
    onAqiClicked: () -> Unit,
) {
    // Bottom alignment keeps the large number and the button on a shared bottom edge.
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.Bottom
    ) {
        Text(
            text = indexValue.toString(),
            style = MaterialTheme.typography.h4
        )

        Spacer(modifier = Modifier.width(8.dp))

        // The whole label and icon form a single tap target, and the tap is forwarded to
        // onAqiClicked.
        TextButton(
            onClick = { onAqiClicked() },
            colors = ButtonDefaults.textButtonColors(
                backgroundColor = MaterialTheme.colors.onBackground,
                contentColor = MaterialTheme.colors.secondary
            ),
            contentPadding = PaddingValues(8.dp, 4.dp, 8.dp, 4.dp)
        ) {
            Text(
                text = indexName,
                modifier = Modifier
                    .align(Alignment.Top),
                style = MaterialTheme.typography.h5
            )
            Icon(
                imageVector = Icons.Outlined.Info,
                contentDescription = "Info icon",
                modifier = Modifier
                    .size(16.dp)
                    .alignBy(FirstBaseline)
            )
        }
    }
}

@Composable
fun AirQualityView(
    modifier: Modifier = Modifier,
    temperature: TemperatureValue?,
    indexValue: Int?,
    indexName: String,
    level: DalrevioIndexLevel?,
    pollutantLayer: PollutantLayer,
    showNoDataText: Boolean,
    indexColor: Color,
    onAqiClicked: () -> Unit
) {
    // The context is read here because getDescription takes a Context rather than resolving
    // strings inside composition.
    val context = LocalContext.current

    ConstraintLayout(
        modifier
            .padding(top = 8.dp)
            .fillMaxWidth()
    ){
        // aqArcs is the anchor; every other referenced element is positioned relative to it.
        val (aqArcs, temperatureCircle, description, valueRow) = createRefs()

        AirQualityArcs(
            modifier = Modifier.constrainAs(aqArcs){
                top.linkTo(parent.top)
                start.linkTo(parent.start)
            },
            indexColor = indexColor
        )

        AirQualityImage(level, indexColor)

        // When temperature is null, no badge is composed. Otherwise the badge sits at the arcs'
        // top-right, inset 10dp from their end.
        temperature?.let{
            TemperatureCircle(
                modifier = Modifier.constrainAs(temperatureCircle){
                    top.linkTo(aqArcs.top)
                    end.linkTo(aqArcs.end, margin = 10.dp)
                },
                indexColor = indexColor,
                temperature = it.name)
        }

        Text(
            text = when {
                // The no-data text appears only for the ALL and PM layers. For any other layer the
                // branch falls through to the level description even when showNoDataText is true.
                // A null level yields an empty string.
                showNoDataText && pollutantLayer == PollutantLayer.ALL -> stringResource(R.string.installation_details_no_data_available)
                showNoDataText && pollutantLayer == PollutantLayer.PM -> stringResource(R.string.installation_details_no_data_available_for_pm)
                else -> level?.getDescription(context) ?: ""
            },
            modifier = Modifier.constrainAs(description) {
                start.linkTo(aqArcs.end, margin = 12.dp)
                top.linkTo(aqArcs.top, margin = 8.dp)
                bottom.linkTo(aqArcs.bottom)
                end.linkTo(parent.end, margin = 6.dp)
                // fillToConstraints stretches the width from the arcs' end plus 12dp to the
                // parent's end minus 6dp, so long descriptions wrap inside that span.
                width = Dimension.fillToConstraints
            },
            style = MaterialTheme.typography.subtitle1.copy(fontWeight = FontWeight.Bold)
        )

        // A null indexValue omits the whole row, while the description stays in place.
        indexValue?.let {
            AirQualityValueTextRow(
                modifier = Modifier.constrainAs(valueRow){
                    top.linkTo(description.bottom, margin = 4.dp)
                    start.linkTo(aqArcs.end, margin = 8.dp)
                },
                indexValue = it,
                indexName = indexName,
                onAqiClicked = onAqiClicked,
            )
        }
    }
}

@Composable
private fun TemperatureCircle(modifier: Modifier, indexColor: Color, temperature: String) {
    // The 45dp circle gets an opaque surface fill, so it reads as a badge over whatever lies
    // beneath it.
    Box(
        modifier = modifier
            .size(45.dp)
            .clip(CircleShape)
            .background(MaterialTheme.colors.surface)
            .border(BorderStroke(1.dp, SolidColor(indexColor)), CircleShape)
    ) {
        Text(
            text = temperature,
            modifier = Modifier.align(Alignment.Center),
            style = MaterialTheme.typography.body2
        )
    }
}

// Top-left offset that centers an arc of the given diameter within the drawing area.
private fun getArcOffset(size: Size, arcSize: Float) = ((size.maxDimension - arcSize) / 2)
    .let { Offset(it, it) }

/**
 * The gradient stops are fractions of the drawn height. Above 30% the first color is solid, below
 * 90% the second color is solid, and the blend happens in between.
 */
private fun Modifier.verticalGradientBackground(
    colors: List<Color>
) = drawWithCache {
    val gradientStartFloat = 0.3f
    val gradientEndFloat = 0.9f
    // For the 76dp padded area of AirQualityImage, the blend runs from about 22.8dp to 68.4dp.
    val y0 = gradientStartFloat * size.height
    val y1 = gradientEndFloat * size.height
    val gradient = Brush.verticalGradient(colors, startY = y0, endY = y1)
    // drawCircle without a radius or center fills a circle centered in the area with radius equal
    // to half the smaller side. The brush is created once in the cache and reused until the size
    // changes.
    onDrawBehind {
        drawCircle(gradient)
    }
}
