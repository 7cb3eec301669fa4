/*
 * Draws one saved location as a card with its address, an optional favourite button, an index
 * gauge holding the value, measurement labels, a description of the level and, for some points, a
 * logo. FavoriteListItem lays out these parts and sends every tap upward through its callbacks, so
 * it keeps no state of its own. IndexArc draws two coloured arcs, and getArcOffset positions each
 * one inside the canvas. IndexDescription chooses between a no-data message and the level's own
 * description.
 */
package org.dalrevio.airlykmm.android.commonui.favorite

import android.graphics.Color as AndroidColor
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import org.dalrevio.airlykmm.android.R
import org.dalrevio.airlykmm.android.commonui.text.IndexValueRow
import org.dalrevio.airlykmm.android.commonui.text.MeasurementLabels
import org.dalrevio.airlykmm.android.commonui.theme.DalrevioTheme
import org.dalrevio.airlykmm.android.commonui.theme.isAppInDarkTheme
import org.dalrevio.airlykmm.android.utils.getDescription
import org.dalrevio.domain.model.DalrevioIndexLevel
import org.dalrevio.domain.model.DalrevioPoint
import org.dalrevio.domain.model.ContentTheme
import org.dalrevio.domain.model.FavouriteItem
import org.dalrevio.domain.model.PollutantLayer
import kotlin.math.abs
import kotlin.math.max

/**
 * Shows a location icon and then the address on a single line. The weight(1f) on the text lets it
 * fill the width left in the row.
 */
@Composable
private fun AddressRow(modifier: Modifier = Modifier, address: String) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Icon(imageVector = Icons.Filled.LocationOn, "Location icon")
        Text(
            text = address,
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = 8.dp),
            maxLines = 1,
            style = MaterialTheme.typography.body2,
        )
    }
}

/**
 * pollutantLayer goes to both MeasurementLabels and IndexDescription, so the labels and the
 * no-data wording follow the same layer. A null onFavoriteIconClicked hides the heart button.
 */
@Composable
fun FavoriteListItem(
    modifier: Modifier = Modifier,
    item: FavouriteItem,
    pollutantLayer: PollutantLayer,
    onInterpolatedLabelClicked: () -> Unit,
    onPollutantInfoClicked: () -> Unit,
    onItemClicked: (DalrevioPoint) -> Unit,
    onFavoriteIconClicked: ((FavouriteItem) -> Unit)? = null,
) {

    // A tap anywhere on the card reports only item.dalrevioPoint, not the whole FavouriteItem.
    Card(
        modifier
            .fillMaxWidth()
            .padding(8.dp)
            .clickable { onItemClicked(item.dalrevioPoint) }
    ) {

        Column(Modifier.padding(8.dp)) {
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Icon(imageVector = Icons.Filled.LocationOn, "Location icon")
                Text(
                    text = item.address,
                    modifier = Modifier
                        .weight(1f)
                        .padding(horizontal = 8.dp),
                    maxLines = 1,
                    style = MaterialTheme.typography.body2,
                )
                // The heart button is built only when a callback exists, and it reports the whole
                // item rather than just the point.
                if (onFavoriteIconClicked != null) {
                    IconButton(onClick = {
                        onFavoriteIconClicked(item)
                    }) {
                        Icon(imageVector = Icons.Filled.Favorite, contentDescription = null)
                    }
                }
            }

            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
                Box(contentAlignment = Alignment.CenterStart) {
                    // item.indexValue.color must be a string that
                    // android.graphics.Color.parseColor accepts, such as "#RRGGBB". Any other
                    // format makes parseColor throw while composing.
                    IndexArc(Modifier, Color(AndroidColor.parseColor(item.indexValue.color)))
                    // The Box stacks the value on top of the arcs. The 24dp start padding pushes
                    // the number inward from the arcs' left edge.
                    IndexValueRow(
                        Modifier.padding(start = 24.dp),
                        indexValue = item.indexValue.getIndex()
                    )
                }

                Spacer(modifier = Modifier.width(8.dp))

                Column(
                    modifier = Modifier.align(Alignment.CenterVertically),
                    verticalArrangement = Arrangement.SpaceBetween
                ) {
                    MeasurementLabels(
                        Modifier.align(Alignment.End),
                        item.isInterpolated,
                        onInterpolatedLabelClicked,
                        pollutantLayer,
                        onPollutantInfoClicked,
                    )
                    // showNoDataText comes from item.noDataAvailable. Whether a no-data message
                    // actually appears also depends on pollutantLayer.
                    IndexDescription(
                        modifier = Modifier.padding(8.dp),
                        indexLevel = item.indexValue.level,
                        pollutantLayer = pollutantLayer,
                        showNoDataText = item.noDataAvailable
                    )
                }
            }

            // The logo appears only for points where isDalrevio is true. The white or blue variant is
            // chosen to match the dark or light theme.
            if (item.dalrevioPoint.isDalrevio) {

                val logo = if (isAppInDarkTheme()) {
                    R.drawable.ic_dalrevio_logo_white
                } else {
                    R.drawable.ic_dalrevio_logo_blue
                }
                Image(
                    painter = painterResource(logo),
                    contentDescription = "Dalrevio logo",
                    modifier = Modifier
                        .padding(8.dp)
                        .align(Alignment.End)
                )

            }
        }
    }
}

@Preview(showSystemUi = true)
@Composable
private fun FavouriteItemPreview() {

    DalrevioTheme(ContentTheme.LIGHT) {

    }
}

/**
 * The canvas is a 125dp square. Both arcs use the same colour and are centred by getArcOffset.
 * Angles are in degrees, measured clockwise from the 3 o'clock position. The outer arc runs from
 * 45° to 225°, and the inner arc from 125° to 305°, so the two overlap only partly.
 */
@Composable
fun IndexArc(modifier: Modifier = Modifier, indexColor: Color) {
    val density = LocalDensity.current.density
    Canvas(modifier = modifier.size(125.dp)) {
        // This value is the width and height of the arc's bounding box, in pixels scaled by
        // density. At density 2 the canvas is 250px and the box is 240px, which leaves a 5px inset
        // on each side.
        val outerArcRadius = 120f * density
        drawArc(
            color = indexColor,
            startAngle = 45f,
            sweepAngle = 180f,
            useCenter = false,
            topLeft = getArcOffset(
                this@Canvas.size,
                outerArcRadius
            ),
            size = Size(outerArcRadius, outerArcRadius),
            style = Stroke(width = 5f * density, cap = StrokeCap.Round)
        )
        // This box is smaller and its stroke thinner than the outer arc's. At density 2 the box is
        // 200px, giving a 25px inset in the 250px canvas.
        val innerArcRadius = 100f * density
        drawArc(
            color = indexColor,
            startAngle = 125f,
            sweepAngle = 180f,
            useCenter = false,
            topLeft = getArcOffset(
                this@Canvas.size,
                innerArcRadius
            ),
            size = Size(innerArcRadius, innerArcRadius),
            style = Stroke(width = 4f * density, cap = StrokeCap.Round)
        )
    }
}

@Composable
fun IndexDescription(
    modifier: Modifier,
    indexLevel: DalrevioIndexLevel,
    pollutantLayer: PollutantLayer,
    showNoDataText: Boolean,
) {
    val context = LocalContext.current
    // The no-data strings are used only for the ALL and PM layers. For any other layer,
    // showNoDataText is ignored and the level's description is shown.
    val text =
        if (showNoDataText && pollutantLayer == PollutantLayer.ALL) {
            stringResource(R.string.installation_details_no_data_available)
        } else if (showNoDataText && pollutantLayer == PollutantLayer.PM) {
            stringResource(R.string.installation_details_no_data_available_for_pm)
        } else {
            indexLevel.getDescription(context)
        }

    Text(text = text, modifier = modifier, style = MaterialTheme.typography.subtitle1)
}

// Offset that centers an arc of the given size within the larger canvas dimension
private fun getArcOffset(
    canvas: Size,
    arcSize: Float
): Offset {
    // The larger canvas side is used for both axes, which centres the box correctly only on a
    // square canvas like IndexArc's. Example: a canvas of 250 by 250 with arcSize 200 gives (250 -
    // 200) / 2 = 25, so the offset is (25, 25). If arcSize is larger than the canvas, the offset
    // is negative and the arc reaches past the top-left corner.
    val offsetX = (max(
        abs(
            canvas.width
        ),
        abs(
            canvas.height
        )
    ) - arcSize) / 2
    // x and y take the same value because the arc box is square, with equal width and height.
    return Offset(
        x = offsetX, y = offsetX
    )
}
