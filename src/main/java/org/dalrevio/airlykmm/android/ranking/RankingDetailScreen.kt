/*
 * Builds the Compose UI for one city's ranking detail page. RankingDetailScreen hands the view
 * model to Screen, which supplies the current state and a performAction callback. From that state
 * it lays out a scrolling column with a highlight card, a history bar chart, an optional map
 * snapshot and best or worst sensor lists, plus a methodology dialog. Data flows down from the
 * state, and user actions such as back, opening the methodology info and dismissing the dialog go
 * back up as RankingDetailViewModel actions. Purely visual choices are kept in remembered local
 * state inside each composable: the selected bar, the tooltip flag and the best/worst toggle.
 */
package org.dalrevio.airlykmm.android.ranking

import android.graphics.Color
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Tab
import androidx.compose.material.TabPosition
import androidx.compose.material.TabRow
import androidx.compose.material.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.outlined.Info
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color as ComposeColor
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import com.blongho.country_data.World
import kotlinx.coroutines.delay
import org.dalrevio.airlykmm.android.R
import org.dalrevio.airlykmm.android.Screen
import org.dalrevio.airlykmm.android.commonui.chart.BarChartCanvas
import org.dalrevio.airlykmm.android.commonui.switch_.FancyIndicator
import org.dalrevio.airlykmm.android.commonui.theme.DalrevioTheme
import org.dalrevio.airlykmm.android.commonui.theme.bold12
import org.dalrevio.airlykmm.android.dashboard.LoadingCard
import org.dalrevio.airlykmm.android.mapsdetail.DetailSectionTitle
import org.dalrevio.airlykmm.android.mapsdetail.HighlightedForecast
import org.dalrevio.airlykmm.viewmodel.RankingDetailViewModel
import org.dalrevio.domain.model.AirQualityIndex
import org.dalrevio.domain.model.CitySensor
import org.dalrevio.domain.model.ContentTheme
import org.dalrevio.domain.model.RankingItem
import org.dalrevio.domain.model.SingleMeasurement

/**
 * Shows the ranked city in one row: place number and position icon, the country flag, the address
 * and the AQI bullet.
 */
@Composable
private fun CityHighlightCard(item: RankingItem?) {
    // A null item renders an 80dp LoadingCard in place of the card, so the layout keeps its height
    // while the info is absent.
    if (item == null) {
        LoadingCard(80.dp)
    }else{

        Card(elevation = 4.dp) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 12.dp, vertical = 26.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    // The place is followed by a period, so place 3 reads "3.".
                    Text(text = "${item.place}.")
                    RankingPositionIcon(position = item.position)
                }
                // The flag drawable is looked up from item.countryCode through the country_data
                // World helper.
                Image(
                    painter = painterResource(World.getFlagOf(item.countryCode)),
                    contentDescription = "country flag",
                    modifier = Modifier
                        .padding(horizontal = 8.dp)
                        .width(50.dp)
                        .shadow(4.dp)
                )
                // weight(1f) gives the address all the width left over, which keeps the spacer and
                // AQI bullet pinned to the row's end, and long addresses wrap to at most two
                // lines.
                Text(
                    text = item.address,
                    modifier = Modifier.weight(1f),
                    maxLines = 2,
                    style = MaterialTheme.typography.body1.copy(fontWeight = FontWeight.Bold)
                )
                Spacer(modifier = Modifier.width(20.dp))
                AqiIndexBullet(item.indexValue, item.indexColor)
            }
        }

    }
}

/**
 * Draws a header with the currently selected measurement above a tappable bar chart of the
 * history, and draws nothing at all when the history is empty.
 */
@Composable
fun CityHistoricalMeasurements(history: List<SingleMeasurement>) {
    if(history.isNotEmpty()) {

        // Selection starts on the newest entry, so with 24 measurements index 23 is shown in the
        // header until a bar is tapped.
        var selectedIndex by remember { mutableStateOf(history.size - 1) }

        Column(Modifier.fillMaxWidth()) {

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                DetailSectionTitle(Modifier.weight(1f), stringResource(R.string.rankings_history_title))

                // The header shows history[selectedIndex] labelled with the DALREVIO_AQI simple
                // name, and its click callback does nothing.
                HighlightedForecast(
                    Modifier.padding(start = 8.dp),
                    history[selectedIndex],
                    AirQualityIndex.DALREVIO_AQI.simpleName
                ) { }
            }

            Spacer(modifier = Modifier.height(24.dp))

            // A tapped bar is mapped back to its position with indexOf, which compares by equality
            // and returns the first match, so of two equal measurements the earlier one becomes
            // selected.
            BarChartCanvas(
                Modifier
                    .fillMaxWidth()
                    .height(135.dp),
                history,
                history.last(),
                1f
            ) { selectedIndex = history.indexOf(it) }
        }
    }
}

/**
 * A two-tab pill that toggles between worst and best sensors and reports the new choice through
 * onChange.
 */
@Composable
internal fun CitySensorsSwitch(showBest: Boolean, onChange:(Boolean) -> Unit) {

    // The list order fixes the tab index: false (worst) is tab 0 and true (best) is tab 1.
    val options = listOf(false, true)
    // The FancyIndicator is offset to the tab position of the current showBest value, so it moves
    // whenever the caller passes a new value.
    val indicator = @Composable { tabPositions: List<TabPosition> ->
        FancyIndicator(
            MaterialTheme.colors.primary,
            Modifier.tabIndicatorOffset(tabPositions[options.indexOf(showBest)])
        )
    }
    Card(shape = CircleShape, elevation = 4.dp) {
        TabRow(
            selectedTabIndex = options.indexOf(showBest),
            modifier = Modifier
                .width(80.dp)
                .height(30.dp),
            indicator = indicator,
            // One trend icon per side; the selected side is tinted.
            tabs = { CitySensorsSwitchItems(options, showBest, onChange).invoke() }
        )
    }
}

/**
 * Shows a titled list of either the best or the worst sensors, with a tooltip on the title and the
 * switch choosing which list is drawn.
 */
@Composable
fun CitySensorsView(best: List<CitySensor>, worst: List<CitySensor>) {

    var tooltipVisible by remember {
        mutableStateOf(false)
    }
    // The effect restarts whenever tooltipVisible changes. When it turns true it waits 5000 ms and
    // hides the tooltip, and an earlier dismissal changes the key, which cancels the pending
    // delay.
    LaunchedEffect(tooltipVisible){
        if (tooltipVisible) {
            delay(5000)
            tooltipVisible = false
        }
    }

    // Both lists must be non-empty. Otherwise neither the header, the switch nor any rows are
    // drawn.
    if (best.isNotEmpty() && worst.isNotEmpty()) {
        // The toggle starts as false, so the worst sensors are listed first.
        var displayBestSensors by remember { mutableStateOf(value = false) }

        val list = if (displayBestSensors) best else worst

        Column() {
            //header row
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                // Tapping the title or its info icon opens the tooltip.
                Row(
                    modifier = Modifier.clickable {
                        tooltipVisible=true
                    },
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = stringResource(R.string.rankings_city_sensors_title),
                        style = bold12
                    )
                    Spacer(modifier = Modifier.width(4.dp))
                    Icon(Icons.Outlined.Info, contentDescription = "Info icon", modifier = Modifier.size(12.dp))
                }

                if(tooltipVisible){
                    // A tap outside or a back press dismisses the popup by clearing the same flag
                    // the timer clears.
                    Popup(onDismissRequest = { tooltipVisible = false }) {
                        Card(Modifier.fillMaxWidth(0.6f), shape = RoundedCornerShape(4.dp), elevation = 4.dp) {
                            Text(stringResource(R.string.rankings_city_sensors_tooltip), Modifier.padding(8.dp))
                        }
                    }
                }

                Spacer(modifier = Modifier.weight(1f))
                // The switch writes straight into local state, and the recomposition swaps list
                // between best and worst.
                CitySensorsSwitch(displayBestSensors, {displayBestSensors=it})
            }

            list.forEach {
                // Sensors without an index value are skipped entirely, so they get no card.
                val indexValue = it.indexValue ?: return@forEach
                Card(modifier = Modifier.padding(vertical = 8.dp), elevation = 2.dp) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(8.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Box(
                            modifier = Modifier
                                .size(22.dp)
                                .clip(CircleShape)
                                .background(ComposeColor(Color.parseColor(indexValue.color)))
                        )
                        Spacer(modifier = Modifier.width(12.dp))
                        Row(
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                it.address,
                                modifier = Modifier.weight(1f),
                                maxLines = 1,
                                style = MaterialTheme.typography.caption
                            )
                            // The numeric bullet is drawn only when getIndex returns a value, so a
                            // sensor can show its colour dot without a number.
                            indexValue.getIndex()?.let { i ->
                                AqiIndexBullet(i, indexValue.color)
                            }
                        }
                    }
                }
            }
        }

    }
}

/**
 * Preview of the switch in the light theme with the worst side selected.
 */
@Composable
@Preview
fun PreviewSwitch(){
    DalrevioTheme(ContentTheme.LIGHT){
        CitySensorsSwitch(false) {}
    }
}

@Composable
fun RankingDetailScreen(viewModel: RankingDetailViewModel, navigateBack: () -> Unit) {
    // Screen receives the view model and a lambda that forwards to navigateBack, and renders the
    // content with the state and the performAction callback it supplies.
    Screen(viewModel, { navigateBack() }) { state, performAction ->

        Scaffold(
            topBar = {
                TopAppBar(
                    title = { Text(state.info?.address.orEmpty()) },
                    navigationIcon = {
                        IconButton(onClick = { performAction(RankingDetailViewModel.Action.NavigateBack) }) {
                            Icon(Icons.Filled.ArrowBack, contentDescription = null)
                        }
                    }
                )
            }
        ) { paddingValues ->
            val scrollState = rememberScrollState()
            // The top inset is a fixed 12dp because the Scaffold places the top bar, while the
            // bottom uses the Scaffold's own padding so the last items are not covered.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(start = 12.dp, top = 12.dp, end = 12.dp, bottom = paddingValues.calculateBottomPadding())
                    .verticalScroll(scrollState),
                verticalArrangement = Arrangement.spacedBy(24.dp)
            ){

                // The weighted spacer pushes the methodology link to the right edge.
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                    Spacer(modifier = Modifier.weight(1f))
                    Row(
                        modifier = Modifier.clickable {
                            // Opening the dialog only sends AqiInfoBox(true). The dialog appears
                            // once the view model reflects it back as state.infoTermVisible.
                            performAction(RankingDetailViewModel.Action.AqiInfoBox(true))
                        },
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            stringResource(R.string.rankings_methodology_header),
                            style = MaterialTheme.typography.caption
                        )
                        Spacer(modifier = Modifier.width(4.dp))
                        Icon(Icons.Outlined.Info, contentDescription = "Info icon", modifier = Modifier.size(12.dp))
                    }
                }
                CityHighlightCard(state.info)
                // trailing measurements without an index value are not shown
                CityHistoricalMeasurements(state.history.dropLastWhile { it.indexValue?.rawIndex == null })

                // The nearest-station section appears only while state.location is non-null.
                state.location?.let {
                    Column {
                        Text(
                            stringResource(R.string.dashboard_section_title_nearest),
                            modifier = Modifier.padding(vertical = 8.dp),
                            style = bold12
                        )
                        // AqiMapSnapshotContent returns a composable lambda, which is invoked
                        // inside the card.
                        Card(elevation = 2.dp) { AqiMapSnapshotContent(it).invoke() }
                    }
                }

                CitySensorsView(state.bestSensors, state.worstSensors)

            }

            // The dialog is always composed. state.infoTermVisible decides whether it shows, and
            // dismissing it sends AqiInfoBox(false).
            RankingMethodologyDialog(state.infoTermVisible) {
                performAction(RankingDetailViewModel.Action.AqiInfoBox(false))
            }
        }
    }

}
