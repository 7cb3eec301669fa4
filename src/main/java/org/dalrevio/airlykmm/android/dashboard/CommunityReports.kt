/*
 * Renders the dashboard's community report section: a titled list of cards, one per
 * CommunityReport, plus an info dialog. CommunityReports owns the dialog's visibility state and
 * passes each report to CommunityReportCard. Each card shows an emoji column from AQEmojiSmall,
 * the address split over two lines, the reporter count, and a small pie icon from PieChart tinted
 * by getDiagramColor. One AQRate value drives the emoji, its caption and the chart color, so each
 * when over AQRate must cover the same rates.
 */
package org.dalrevio.airlykmm.android.dashboard

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.AlertDialog
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Group
import androidx.compose.material.icons.outlined.Info
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import org.dalrevio.airlykmm.android.R
import org.dalrevio.airlykmm.android.commonui.modifier.lockElement
import org.dalrevio.airlykmm.android.commonui.theme.DalrevioTheme
import org.dalrevio.airlykmm.android.commonui.theme.isAppInDarkTheme
import org.dalrevio.airlykmm.android.commonui.theme.RatingClear as ratingClear
import org.dalrevio.airlykmm.android.commonui.theme.RatingModerate as ratingModerate
import org.dalrevio.airlykmm.android.commonui.theme.RatingPolluted as ratingPolluted
import org.dalrevio.airlykmm.android.commonui.theme.RatingTerrible as ratingTerrible
import org.dalrevio.domain.model.AQRate
import org.dalrevio.domain.model.CommunityReport
import org.dalrevio.domain.model.ContentTheme

/**
 * Builds the left column of a card from an AQRate: an emoji image above its caption, both chosen
 * by the same rate.
 */
@Composable
private fun AQEmojiSmall(aqRate: AQRate) {
    // The fixed 70dp width keeps this column the same size on every card, so the dividers line up
    // down the list.
    Column(
        modifier = Modifier
            .padding(8.dp)
            .width(70.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The when has no else branch, so adding an AQRate entry will not compile until a drawable
        // is mapped here. The caption mapping below works the same way.
        val emojiDrawable = when (aqRate) {
            AQRate.CLEAR -> R.drawable.clear_aq_emoji
            AQRate.MODERATE -> R.drawable.moderate_aq_emoji
            AQRate.POLLUTED -> R.drawable.polluted_aq_emoji
            AQRate.TERRIBLE -> R.drawable.terrible_aq_emoji
        }

        // contentDescription is null, so the emoji itself is not announced. The caption text below
        // carries the rate name.
        Image(
            painterResource(id = emojiDrawable),
            contentDescription = null,
            modifier = Modifier.size(40.dp)
        )
        Spacer(Modifier.height(4.dp))
        val description = when (aqRate) {
            AQRate.CLEAR -> R.string.report_pollution_emoji_clear
            AQRate.MODERATE -> R.string.report_pollution_emoji_moderate
            AQRate.POLLUTED -> R.string.report_pollution_emoji_polluted
            AQRate.TERRIBLE -> R.string.report_pollution_emoji_terrible
        }

        Text(
            stringResource(description),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.caption
        )
    }
}

/**
 * Renders one card per AQRate entry with the same share, quantity and address, so only the emoji,
 * caption and chart color vary.
 */
@Preview(showBackground = true)
@Composable
private fun PreviewReportItem() {
    DalrevioTheme(ContentTheme.LIGHT) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            for (rate in AQRate.entries) {
                CommunityReportCard(
                    CommunityReport(
                        percentageShare = 30,
                        quantity = 2,
                        address = "PL",
                        aqRate = rate
                    )
                )
            }
        }
    }
}

/**
 * Stacks one PieChart per AQRate to compare the rating colors side by side.
 */
@Preview(showBackground = true)
@Composable
private fun PreviewPieChartCanvas() {
    DalrevioTheme(ContentTheme.LIGHT) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            for (rate in AQRate.entries) {
                PieChart(getDiagramColor(rate))
            }
        }
    }
}

/**
 * Lays out one report. address is split at its first comma: "Main St 5, Warsaw" gives "Main St 5"
 * on the top row and "Warsaw" on the bottom row. Without a comma, both substringBefore and
 * substringAfter return the whole string, so the preview's "PL" appears on both rows.
 */
@Composable
internal fun CommunityReportCard(
    report: CommunityReport
) {
    Card(elevation = 2.dp) {
        // IntrinsicSize.Min sets the row height to the tallest child's minimum intrinsic height.
        // The divider's fillMaxHeight then matches the content instead of having no bounded height
        // to fill.
        Row(
            Modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Min)
        ) {

            // Emoji Icon
            AQEmojiSmall(aqRate = report.aqRate)

            // The Divider is 1dp wide and filled to full height. Vertical padding shortens the
            // visible line by 8dp at each end.
            Divider(
                modifier = Modifier
                    .fillMaxHeight()
                    .width(1.dp)
                    .padding(vertical = 8.dp)
            )
            Spacer(Modifier.width(8.dp))

            Column(
                modifier = Modifier.fillMaxHeight(),
                verticalArrangement = Arrangement.SpaceAround
            ) {

                Row(
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The text and the Spacer after it both have weight 1f, so they split the
                    // leftover width equally. A long address is cut off with an ellipsis rather
                    // than pushing the icon and count off the card.
                    Text(
                        report.address.substringBefore(","),
                        modifier = Modifier.weight(1f),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = MaterialTheme.typography.caption
                    )
                    Spacer(Modifier.weight(1f))
                    Icon(
                        Icons.Filled.Group,
                        contentDescription = null
                    )
                    Spacer(Modifier.width(6.dp))
                    // Shows the raw reporter count with no formatting, for example 2 shows as "2".
                    Text(
                        report.quantity.toString(),
                        modifier = Modifier,
                        style = MaterialTheme.typography.body1.copy(fontWeight = FontWeight.Bold)
                    )
                    Spacer(Modifier.width(12.dp))
                }

                Row(
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        report.address.substringAfter(",").trim(),
                        modifier = Modifier.weight(1f),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = MaterialTheme.typography.caption
                    )
                    Spacer(Modifier.weight(1f))
                    // Passes the chart color from the same rate used by the emoji, so the pie and
                    // emoji always agree.
                    PieChart(getDiagramColor(report.aqRate))
                    Spacer(Modifier.width(6.dp))
                    // percentageShare is shown as given with a percent sign appended, for example
                    // 30 becomes "30%". The value is not clamped or rounded here.
                    Text(
                        report.percentageShare.toString() + "%",
                        modifier = Modifier,
                        style = MaterialTheme.typography.body1.copy(fontWeight = FontWeight.Bold)
                    )
                    Spacer(Modifier.width(12.dp))
                }
            }
        }
    }
}

/**
 * Renders the section title, the subtitle, an info button and one card per report. When enabled is
 * false, the column's lockElement modifier receives true.
 */
@Composable
fun CommunityReports(
    reports: List<CommunityReport>,
    enabled: Boolean,
) {
    // An empty list draws nothing, not even the header, and the dialog state below is never
    // created.
    if (reports.isEmpty()) return
    // The dialog flag survives recomposition and starts hidden. The info button sets it to true,
    // and both dismissal paths set it back to false.
    var popupVisible by remember { mutableStateOf(false) }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .lockElement(!enabled)
    ) {
        Spacer(Modifier.height(16.dp))
        Row(modifier = Modifier.fillMaxWidth()) {
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    stringResource(R.string.dashboard_section_title_community_report),
                    modifier = Modifier.padding(horizontal = 16.dp),
                    style = MaterialTheme.typography.h6.copy(fontWeight = FontWeight.Bold)
                )
                Text(
                    stringResource(R.string.dashboard_community_report_subtitle),
                    modifier = Modifier.padding(horizontal = 16.dp),
                    style = MaterialTheme.typography.caption
                )
            }

            // Opening the dialog only flips popupVisible. The dialog itself is drawn after the
            // Column, at the end of this function.
            IconButton({ popupVisible = true }) {
                Icon(
                    Icons.Outlined.Info,
                    contentDescription = null,
                    modifier = Modifier.align(Alignment.Bottom)
                )
            }
        }
        Spacer(Modifier.height(8.dp))
        Column(
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Cards are emitted in list order, 8dp apart, with no keys. Each card's content
            // depends only on its own report.
            reports.forEach { report -> CommunityReportCard(report) }
        }
    }

    if (popupVisible) {
        // The dialog passes an empty button set, so the only ways to close it are the close icon
        // in the title or a dismiss request such as tapping outside.
        AlertDialog(
            onDismissRequest = { popupVisible = false },
            buttons = {}, // hide button set with none
            title = {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        stringResource(R.string.dashboard_community_report_data_explanation),
                        style = MaterialTheme.typography.body1.copy(fontWeight = FontWeight.Bold)
                    )
                    IconButton({ popupVisible = false }) {
                        Icon(Icons.Filled.Close, contentDescription = null)
                    }
                }
            },
            text = ComposableSingletonsCommunityReportsKt.lambda_3
        )
    }
}

/**
 * Draws a fixed 21dp pie icon from two filled paths in fillColor. In dark theme, the TERRIBLE
 * color also gets a light gray outline.
 */
@Composable
fun PieChart(
    fillColor: Color
) {
    // Both values are read during composition because the Canvas draw block is not a composable
    // scope. The block captures them here.
    val inDarkMode = isAppInDarkTheme()
    val density = LocalDensity.current

    // Converts a dp coordinate to pixels for the current density, so the path scales with the
    // screen. For example, at density 2.0 a coordinate of 13.1249 becomes about 26.25px.
    fun dpToPx(density: Density, dp: Float) = with(density) { dp.dp.toPx() }

    // Path coordinates are given in dp on a 21dp canvas
    val path1 = Path().apply {
        // The first path starts and ends at the same point. It follows one curve and then returns
        // through two straight lines before closing.
        moveTo(dpToPx(density, 13.1249F), dpToPx(density, 1.13173F))
        cubicTo(
            dpToPx(density, 18.4895F),
            dpToPx(density, 2.16022F),
            dpToPx(density, 20.358F),
            dpToPx(density, 6.25168F),
            dpToPx(density, 20.8217F),
            dpToPx(density, 8.85663F)
        )
        lineTo(dpToPx(density, 13.1249F), dpToPx(density, 8.85F))
        lineTo(dpToPx(density, 13.1249F), dpToPx(density, 1.13173F))
        close()
    }

    val path2 = Path().apply {
        // The second path starts and ends on the vertical line x = 9.62408. Its three curves and
        // one straight segment run between those points before closing.
        moveTo(dpToPx(density, 9.62408F), dpToPx(density, 11.8574F))
        cubicTo(
            dpToPx(density, 9.62408F),
            dpToPx(density, 12.1336F),
            dpToPx(density, 9.84794F),
            dpToPx(density, 12.3574F),
            dpToPx(density, 10.1241F),
            dpToPx(density, 12.3574F)
        )
        lineTo(dpToPx(density, 19.738F), dpToPx(density, 12.3574F))
        cubicTo(
            dpToPx(density, 19.2167F),
            dpToPx(density, 17.0043F),
            dpToPx(density, 15.3371F),
            dpToPx(density, 20.5395F),
            dpToPx(density, 10.6404F),
            dpToPx(density, 20.5395F)
        )
        cubicTo(
            dpToPx(density, 5.58828F),
            dpToPx(density, 20.5395F),
            dpToPx(density, 1.48328F),
            dpToPx(density, 16.4301F),
            dpToPx(density, 1.48328F),
            dpToPx(density, 11.3597F)
        )
        cubicTo(
            dpToPx(density, 1.48328F),
            dpToPx(density, 6.64056F),
            dpToPx(density, 5.05381F),
            dpToPx(density, 2.73799F),
            dpToPx(density, 9.62408F),
            dpToPx(density, 2.20899F)
        )
        lineTo(dpToPx(density, 9.62408F), dpToPx(density, 11.8574F))
        close()
    }

    Canvas(
        modifier = Modifier
            .size(21.dp)
    ) {
        // Both paths are filled in the same color, so the icon reads as one shape.
        drawPath(path1, fillColor, style = Fill)
        drawPath(path2, fillColor, style = Fill)

        // The check is exact Color equality with ratingTerrible. A fill that only looks similar
        // gets no outline.
        if (inDarkMode && fillColor == ratingTerrible) {
            // The 1dp stroke is converted with the same density as the path coordinates, so its
            // width scales with the icon.
            drawPath(path1, Color.LightGray, style = Stroke(dpToPx(density, 1F)))
            drawPath(path2, Color.LightGray, style = Stroke(dpToPx(density, 1F)))
        }
    }

}


/**
 * Maps a rate to its theme rating color. Rates that compare equal to ratingTerrible trigger the
 * dark-mode outline in PieChart.
 */
@Composable
private fun getDiagramColor(aqRate: AQRate) = when (aqRate) {
    AQRate.CLEAR -> ratingClear
    AQRate.MODERATE -> ratingModerate
    AQRate.POLLUTED -> ratingPolluted
    AQRate.TERRIBLE -> ratingTerrible
}
