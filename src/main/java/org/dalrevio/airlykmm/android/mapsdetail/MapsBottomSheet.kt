/*
 * Renders the detail sheet for one measuring installation on the map as a single scrolling column.
 * The column holds the air-quality index, action buttons, pollutant cards, sponsor, forecast chart
 * and weather. MapsBottomSheet is the entry point: it reads the index type from LocalIndexType,
 * passes display data down to the helper composables, and sends every user action back up through
 * its callback lambdas without handling it here. Which sections appear depends on isFullScreen,
 * noDataAvailable, the sponsor, the forecast list and the weather state. ForecastSection holds the
 * only local state, the forecast hour picked on the bar chart, and feeds it to
 * HighlightedForecast.
 */
package org.dalrevio.airlykmm.android.mapsdetail

import android.graphics.Color
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Divider
import androidx.compose.material.FloatingActionButton
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color as ComposeColor
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.google.accompanist.placeholder.PlaceholderHighlight
import com.google.accompanist.placeholder.material.placeholder
import com.google.accompanist.placeholder.material.shimmer
import org.dalrevio.airlykmm.android.R
import org.dalrevio.airlykmm.android.commonui.LocalIndexType
import org.dalrevio.airlykmm.android.commonui.chart.BarChartCanvas
import org.dalrevio.airlykmm.android.commonui.chart.MeasurementChips
import org.dalrevio.airlykmm.android.commonui.parent.DalrevioBadgeBox
import org.dalrevio.airlykmm.android.commonui.view.AirQualityView
import org.dalrevio.airlykmm.android.commonui.view.PollutantsRow
import org.dalrevio.airlykmm.android.commonui.view.SponsorView
import org.dalrevio.airlykmm.android.commonui.view.WeatherRow
import org.dalrevio.airlykmm.uistate.WeatherItemState
import org.dalrevio.domain.DalrevioConstant
import org.dalrevio.domain.model.DialogTerm
import org.dalrevio.domain.model.InstallationDetail
import org.dalrevio.domain.model.PollutantLayer
import org.dalrevio.domain.model.SingleMeasurement
import org.dalrevio.domain.model.mapToDialogTerm

/**
 * Stateless apart from the scroll position and the forecast selection; favourite, share, charts
 * and term-dialog taps are only forwarded to the caller's lambdas.
 */
@Composable
fun MapsBottomSheet(
    modifier: Modifier = Modifier,
    isFullScreen: Boolean = false,
    item: InstallationDetail,
    weatherData: WeatherItemState,
    isSensorFavorite: Boolean,
    pollutantLayer: PollutantLayer,
    shareWithDot: Boolean = false,
    chartsWithDot: Boolean = false,
    showTerm: (DialogTerm) -> Unit,
    favouriteClick: () -> Unit,
    shareClick: () -> Unit,
    chartsClick: () -> Unit,
) {
    // The same composition local is read again in ForecastSection, so the index name shown here
    // and on the forecast chip always match.
    val indexType = LocalIndexType.current
    // rememberScrollState keeps the scroll offset across recompositions, so a weather or favourite
    // update does not jump the sheet back to the top.
    Column(
        modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
    ) {
        // The drag handle and address row are drawn only when isFullScreen is false.
        if (!isFullScreen) {
            ExtendableSheetHint()
            DetailViewAddress(item.address)
        }

        // The safe cast gives null for Loading and Error, so the temperature passed below is null
        // in both cases and the weather section falls through to the later branches.
        val weatherItem = weatherData as? WeatherItemState.Data

        // item.indexValue.color must be a string android.graphics.Color.parseColor accepts, such
        // as "#RRGGBB"; any other value makes parseColor throw IllegalArgumentException during
        // composition.
        AirQualityView(
            temperature = weatherItem?.item?.temperature,
            indexValue = item.indexValue.getIndex(),
            indexName = indexType.simpleName,
            level = item.indexValue.level,
            pollutantLayer = pollutantLayer,
            showNoDataText = item.noDataAvailable,
            indexColor = ComposeColor(
                Color.parseColor(item.indexValue.color)
            ),
            onAqiClicked = { showTerm(DialogTerm.AIRLYPEDIA_INDEX) },
        )

        // Both flags below come from the same test, getIndex() != null. With no index value, the
        // share button is still drawn but disabled, and the charts button is left out entirely.
        if (!item.noDataAvailable) {
            ActionButtons(
                isSensorFavorite = isSensorFavorite,
                renderChartButton = item.indexValue.getIndex() != null,
                shareEnabled = item.indexValue.getIndex() != null,
                shareWithDot = shareWithDot,
                chartsWithDot = chartsWithDot,
                onFavClicked = { favouriteClick() },
                onShareClicked = { shareClick() },
                onChartsClicked = { chartsClick() }
            )
        }

        // Tapping a pollutant card maps that pollutant to its dialog term and asks the caller to
        // show it.
        PollutantsRow(
            pollutants = item.pollutants,
            onCardClicked = { showTerm(it.mapToDialogTerm()) }
        )

        // The sponsor section appears only when a sponsor exists, and its logo only for Dalrevio
        // points.
        item.sponsorItem?.let { sponsorItem ->
            DetailSectionTitle(
                Modifier.padding(start = 16.dp),
                stringResource(R.string.installation_details_sponsor)
            )
            SponsorView(
                modifier = Modifier.padding(start = 16.dp),
                sponsor = sponsorItem,
                isDalrevio = item.point.isDalrevio
            )
        }

        // The emptiness check is required, because ForecastSection calls measurements.first(),
        // which throws NoSuchElementException on an empty list.
        if (item.forecast.isNotEmpty()) {
            ForecastSection(
                modifier = Modifier.padding(horizontal = 16.dp),
                measurements = item.forecast,
                onInfoClick = { showTerm(DialogTerm.AIRLYPEDIA_INDEX) }
            )
        }

        // Loaded weather shows a titled row, Error shows nothing, and Loading shows a 50 dp
        // shimmering box that stands in for the row's height.
        if (weatherItem != null) {
            DetailSectionTitle(
                Modifier.padding(start = 16.dp),
                stringResource(R.string.installation_details_weather_title)
            )
            WeatherRow(weather = weatherItem.item)
        } else if (weatherData == WeatherItemState.Error) {
            // Nothing is shown when the weather could not be loaded
        } else if (weatherData == WeatherItemState.Loading) {
            // Shimmering placeholder while the weather is loading
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(50.dp)
                    .placeholder(visible = true, highlight = PlaceholderHighlight.shimmer())
            )
        }

        // This repeats the forecast condition, so the charts button only appears together with the
        // forecast chart it leads to.
        if (!item.forecast.isNullOrEmpty()) {
            Button(
                onClick = { chartsClick() },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, end = 16.dp, bottom = 16.dp),
            ) {
                // The label depends only on item.point.interpolated; the click action is the same
                // in both cases.
                Text(
                    text = if (item.point.interpolated) {
                        stringResource(R.string.installation_details_charts_button_interpolated)
                    } else {
                        stringResource(R.string.installation_details_charts_button)
                    }
                )
            }
        }
    }
}

/**
 * The outer box is 12 dp tall and bottom-aligns a 25 by 4 dp bar, which leaves an 8 dp gap above
 * the bar. Its colour follows the theme's onSurface, so it contrasts with the sheet in both light
 * and dark themes.
 */
@Composable
fun ExtendableSheetHint() {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(12.dp),
        contentAlignment = Alignment.BottomCenter
    ) {
        Box(
            Modifier
                .width(25.dp)
                .height(4.dp)
                .clip(RoundedCornerShape(2.dp))
                .background(MaterialTheme.colors.onSurface)
        )
    }
}

/**
 * Shows the location pin, an 8 dp gap and the address, bottom-aligned in one row padded 16 dp at
 * the sides.
 */
@Composable
private fun DetailViewAddress(address: String) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, top = 12.dp, end = 16.dp),
        verticalAlignment = Alignment.Bottom
    ) {
        Icon(
            imageVector = Icons.Filled.LocationOn,
            contentDescription = "Location icon"
        )
        Spacer(Modifier.width(8.dp))
        // An address equal to the literal text "null" is replaced by the localized no-address
        // string. maxLines = 1 cuts any longer address to a single line.
        Text(
            text = if (address == "null") stringResource(R.string.location_no_address) else address,
            maxLines = 1,
            style = MaterialTheme.typography.h6
        )
    }
}

/**
 * Draws the favourite, share and charts buttons at the end of a horizontal divider. Enabling and
 * badge flags come from the caller; clicks are only forwarded.
 */
@Composable
private fun ActionButtons(
    isSensorFavorite: Boolean,
    renderChartButton: Boolean,
    shareEnabled: Boolean,
    shareWithDot: Boolean,
    chartsWithDot: Boolean,
    onFavClicked: () -> Unit,
    onShareClicked: () -> Unit,
    onChartsClicked: () -> Unit,
) {
    // Box stacks later children on top, so the centred divider runs the full width behind the
    // buttons, which sit at CenterEnd.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
    ) {
        Divider(Modifier.align(Alignment.Center))
        Row(
            modifier = Modifier.align(Alignment.CenterEnd)
        ) {
            FloatingActionButton(
                onClick = { onFavClicked() },
                modifier = Modifier.padding(end = 8.dp)
            ) {
                // The filled or outlined heart is the only visual sign of the favourite state; the
                // tap itself is left to onFavClicked.
                Icon(
                    imageVector = if (isSensorFavorite) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder,
                    contentDescription = "Favorite icon"
                )
            }

            // The badge needs both flags, so a disabled share button never carries a dot even when
            // shareWithDot is true.
            DalrevioBadgeBox(
                enabled = shareWithDot && shareEnabled,
                content = {
                    Button(
                        onClick = { onShareClicked() },
                        modifier = Modifier.size(56.dp),
                        enabled = shareEnabled,
                        shape = CircleShape,
                        colors = ButtonDefaults.buttonColors(backgroundColor = MaterialTheme.colors.primary),
                        // The word fits the round button on one line.
                        contentPadding = PaddingValues(0.dp)
                    ) {
                        Text(
                            text = "Share"
                        )
                    }
                }

            )
            // The spacer sits inside the condition, so when the charts button is left out no
            // trailing 8 dp gap remains.
            if (renderChartButton) {
                Spacer(Modifier.width(8.dp))
                DalrevioBadgeBox(
                    enabled = chartsWithDot,
                    content = {
                        FloatingActionButton(
                            onClick = { onChartsClicked() }
                        ) {
                            Text(
                                text = stringResource(R.string.installation_details_charts_title)
                            )
                        }
                    }
                )
            }
        }
    }
}

/**
 * Padding is appended after the caller's modifier, so a start padding passed in combines with the
 * fixed 16 dp top and 8 dp bottom.
 */
@Composable
fun DetailSectionTitle(modifier: Modifier = Modifier, text: String) {
    Text(
        text = text,
        modifier = modifier.padding(top = 16.dp, bottom = 8.dp),
        style = MaterialTheme.typography.h6
    )
}

/**
 * Shows one forecast hour's time, index value and colour through MeasurementChips, with indexName
 * as the unit label; tapping the info box calls onInfoClick.
 */
@Composable
fun HighlightedForecast(
    modifier: Modifier = Modifier,
    measurement: SingleMeasurement,
    indexName: String,
    onInfoClick: () -> Unit,
) {
    // A forecast hour without a value shows the no-data colour.
    MeasurementChips(
        modifier = modifier,
        timestamp = measurement.timestamp,
        value = measurement.indexValue?.getIndex(),
        color = measurement.indexValue?.color ?: DalrevioConstant.Color.noData,
        unit = indexName,
        onInfoBoxClicked = onInfoClick
    )
}

/**
 * measurements must not be empty, since both the remembered selection and the chart's initial bar
 * use first().
 */
@Composable
fun ForecastSection(
    modifier: Modifier = Modifier,
    measurements: List<SingleMeasurement>,
    onInfoClick: () -> Unit,
) {
    // The first forecast hour is highlighted until a bar is tapped.
    var selected by remember(measurements) { mutableStateOf(measurements.first()) }
    Column(modifier.fillMaxWidth()) {
        // The title takes weight 1f, so it fills whatever width is left and pushes the forecast
        // chip to the row's end.
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            DetailSectionTitle(
                Modifier.weight(1f),
                stringResource(R.string.dashboard_main_card_forecast_for_particles)
            )
            HighlightedForecast(
                Modifier.padding(start = 8.dp),
                selected,
                LocalIndexType.current.simpleName,
                onInfoClick
            )
        }
        // The chart starts highlighting the first measurement, and its callback writes the tapped
        // hour into selected, which recomposes HighlightedForecast above. Because selected is
        // remembered keyed on measurements, a new forecast list resets the highlight to its first
        // hour.
        BarChartCanvas(
            Modifier
                .fillMaxWidth()
                .height(135.dp),
            measurements,
            measurements.first()
        ) { selected = it }
    }
}
