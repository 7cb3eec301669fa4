/*
 * Renders a scrolling list of measurement charts with Jetpack Compose. ChartsColumn passes each
 * MeasurementItem to MeasurementRow, which picks a layout from the item's name. Index and particle
 * items get a title row with chips and a tappable bar chart. Gas and weather items get a title
 * with a unit label and a line chart. A bar tap comes back through a callback into state
 * remembered by MeasurementRow, and ChartSectionTitle then shows that selection in its chips.
 */
package org.dalrevio.airlykmm.android.charts

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

import org.dalrevio.airlykmm.android.commonui.chart.BarChart
import org.dalrevio.airlykmm.android.commonui.chart.LineChart
import org.dalrevio.airlykmm.android.commonui.chart.MeasurementChips
import org.dalrevio.airlykmm.android.commonui.text.SectionTitle
import org.dalrevio.airlykmm.android.utils.MeasurementUnitProvider
import org.dalrevio.airlykmm.android.utils.getDisplayName
import org.dalrevio.domain.DalrevioConstant
import org.dalrevio.domain.model.DialogTerm
import org.dalrevio.domain.model.MeasurementItem
import org.dalrevio.domain.model.MeasurementType
import org.dalrevio.domain.model.SingleMeasurement
import org.dalrevio.domain.model.TemperatureUnit
import org.dalrevio.domain.model.isGas
import org.dalrevio.domain.model.isIndex
import org.dalrevio.domain.model.isParticle
import org.dalrevio.domain.model.isWeatherInfo
import org.dalrevio.domain.model.mapToDialogTerm

@Composable
internal fun ChartsColumn(
    data: List<MeasurementItem>,
    temperatureUnit: TemperatureUnit,
    showInfoBox: (DialogTerm) -> Unit
) {
    // An empty list is taken to mean data is still loading, so a spinner appears in place of a "no
    // data" message.
    if (data.isNotEmpty()) {
        LazyColumn(modifier = Modifier
            .background(MaterialTheme.colors.surface)
            .padding(bottom = 16.dp)) {
            items(data) { item ->
                MeasurementRow(item, temperatureUnit) {
                    // The info callback runs only when the name maps to a DialogTerm. For other
                    // names, tapping info does nothing.
                    item.name.mapToDialogTerm()?.let {
                        showInfoBox(it)
                    }
                }
            }
        }
    } else {
        ChartsEmptyView()
    }
}

@Composable
internal fun ChartsEmptyView() {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        CircularProgressIndicator(color = MaterialTheme.colors.onPrimary)
    }
}

@Composable
fun MeasurementRow(
    measurementItem: MeasurementItem,
    temperatureUnit: TemperatureUnit,
    infoBoxClicked: () -> Unit
) {
    val context = LocalContext.current
    // The selection starts as an empty measurement, so the chips get a null value and the noData
    // colour until a bar is tapped. The remembered state belongs to this row's composition.
    val selectedItem = remember { mutableStateOf(SingleMeasurement(null, 0L)) }

    // A name that matches none of the four predicates renders nothing for that row.
    if (measurementItem.name.isIndex()) {
        ChartSectionTitle(
            measurementItem.name.getDisplayName(context),
            selectedItem.value,
            measurementItem.name,
            temperatureUnit,
            infoBoxClicked
        )
        MeasurementBarChart(measurementItem) {
            selectedItem.value = it
        }
    } else if (measurementItem.name.isParticle()) {
        ChartSectionTitle(
            measurementItem.name.getDisplayName(context),
            selectedItem.value,
            measurementItem.name,
            temperatureUnit,
            infoBoxClicked
        )
        MeasurementBarChart(measurementItem) {
            selectedItem.value = it
        }
    } else if (measurementItem.name.isGas()) {
        // Gas and weather rows have no selection callback, so selectedItem stays at its initial
        // value for them.
        PollutantSectionTitle(measurementItem, temperatureUnit)
        MeasurementLineChart(measurementItem)
    } else if (measurementItem.name.isWeatherInfo()) {
        PollutantSectionTitle(measurementItem, temperatureUnit)
        MeasurementLineChart(measurementItem)
    }
}

/**
 * Null history and forecast become empty lists, and a null current becomes the same empty
 * measurement used for the initial selection, so BarChart always gets non-null inputs.
 */
@Composable
fun MeasurementBarChart(
    measurementItem: MeasurementItem,
    measurementSelected: (SingleMeasurement) -> Unit
) =
    BarChart(
        modifier = Modifier
            .height(150.dp)
            .fillMaxWidth()
            .padding(horizontal = 12.dp),
        history = measurementItem.history ?: listOf(),
        current = measurementItem.current ?: SingleMeasurement(null, 0L),
        forecast = measurementItem.forecast ?: listOf(),
        measurementSelected
    )

@Composable
fun MeasurementLineChart(
    measurementItem: MeasurementItem
) {
    // If history is null, no chart is drawn even when current exists. Otherwise current is
    // appended as the last point and nulls are dropped. For example, three history points plus a
    // null current plot three points.
    measurementItem.history?.plus(measurementItem.current)?.filterNotNull()?.let { values ->
        LineChart(
            list = values
        )
    }
}

@Composable
fun ChartSectionTitle(
    displayName: String,
    barChartData: SingleMeasurement,
    measurementType: MeasurementType,
    temperatureUnit: TemperatureUnit,
    onInfoBoxClicked: () -> Unit
) =
    Row(modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically) {
        SectionTitle(
            modifier = Modifier.weight(1f, fill = true),
            title = displayName,
        )

        MeasurementChips(
            modifier = Modifier.padding(start = 8.dp, end = 12.dp),
            timestamp = barChartData.timestamp,
            value = barChartData.indexValue?.getIndex(),
            color = barChartData.indexValue?.color ?: DalrevioConstant.Color.noData,
            normPercentage = if (measurementType == MeasurementType.PM1) null else barChartData.indexValue?.normPercentage,
            unit = MeasurementUnitProvider.provideUnitString(measurementType, temperatureUnit, LocalContext.current),
            onInfoBoxClicked = onInfoBoxClicked
        )
    }

@Composable
fun PollutantSectionTitle(
    measurementItem: MeasurementItem,
    temperatureUnit: TemperatureUnit
) {
    val context = LocalContext.current
    // Bottom alignment together with the bottom padding sets where the unit text sits relative to
    // the title.
    Row(modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.Bottom) {
        SectionTitle(
            title = measurementItem.name.getDisplayName(context),
        )

        Text(
            modifier = Modifier.padding(end = 8.dp, bottom = 16.dp),
            text = MeasurementUnitProvider.provideUnitString(
                measurementItem.name,
                temperatureUnit,
                context
            )
        )
    }
}
