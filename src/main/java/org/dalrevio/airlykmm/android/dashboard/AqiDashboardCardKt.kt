/*
 * Draws the dashboard card for one installation: a header row with a location caption and
 * pollutant labels, then a card holding the address button, a settings button, the air quality
 * view and, when there is more than one forecast entry, a forecast date and slider. The card keeps
 * no state of its own beyond a derived current measurement. The caller supplies selectedForecast,
 * gets slider moves through sliderChange, and is expected to pass the new index back in. Taps on
 * labels, the address and the index are passed up as callbacks, such as showTerm with a DialogTerm
 * or navigateToMap with the installation point.
 */
package org.dalrevio.airlykmm.android.dashboard

import android.graphics.Color
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Place
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.graphics.Color as ComposeColor
import org.dalrevio.airlykmm.android.R
import org.dalrevio.airlykmm.android.commonui.theme.Gray400
import org.dalrevio.airlykmm.android.commonui.utils.SensorDistanceProvider
import org.dalrevio.airlykmm.android.commonui.view.AirQualityView
import org.dalrevio.domain.DalrevioConstant
import org.dalrevio.domain.model.DalrevioPoint
import org.dalrevio.domain.model.DialogTerm
import org.dalrevio.domain.model.InstallationDetail
import org.dalrevio.domain.model.PollutantLayer
import org.dalrevio.domain.model.TemperatureValue
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import timber.log.Timber

/**
 * The caption is chosen in order: realLocation wins over favLocation, and the default-location
 * text is used only when both are false.
 */
@Composable
fun AqiDashboardCard(
    data: InstallationDetail,
    temperature: TemperatureValue?,
    distance: Int,
    pollutantLayer: PollutantLayer,
    selectedForecast: Int,
    realLocation: Boolean,
    favLocation: Boolean,
    showTerm: (DialogTerm) -> Unit,
    sliderChange: (forecast: Float) -> Unit,
    navigateToMap: (point: DalrevioPoint) -> Unit,
    onSettingsClick: () -> Unit
) {
    Column {
        Row(
            Modifier.padding(8.dp).fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (realLocation) {
                // A distance of 0 shows the current-location text instead of a distance. Any other
                // value is passed through SensorDistanceProvider.round into the formatted distance
                // string.
                val sensorDistanceString = if (distance != 0) {
                    stringResource(
                        id = R.string.dashboard_user_sensor_distance,
                        SensorDistanceProvider.round(distance)
                    )
                } else {
                    stringResource(id = R.string.home_location_current)
                }
                Text(
                    text = sensorDistanceString,
                    maxLines = 1,
                    style = MaterialTheme.typography.caption
                )
            } else if (favLocation) {
                Text(
                    text = stringResource(R.string.dashboard_main_card_favourite_location),
                    maxLines = 1,
                    style = MaterialTheme.typography.caption
                )
            } else {
                Text(
                    text = stringResource(R.string.dashboard_main_card_default_location),
                    maxLines = 1,
                    style = MaterialTheme.typography.caption
                )
            }

            val interpolated = data.interpolated
            // The pollutant name opens the PM_CALCULATION term and the interpolated label opens
            // the INTERPOLATED term. The label only appears when data.interpolated is true.
            MainCardMeasurementLabels(
                pollutantLayer = pollutantLayer,
                interpolated = interpolated,
                onLabelClicked = {
                    showTerm.invoke(DialogTerm.INTERPOLATED)
                },
                onPollutantInfoClicked = {
                    showTerm.invoke(DialogTerm.PM_CALCULATION)
                }
            )
        }
        Card(
            shape = RoundedCornerShape(12.dp),
            backgroundColor = MaterialTheme.colors.surface,
            elevation = 4.dp
        ) {
            // Only the bottom corners are clipped here, so the column's top corners stay square
            // inside the card's fully rounded shape.
            Column(
                Modifier.clip(
                    RoundedCornerShape(
                        topStart = 0.dp,
                        topEnd = 0.dp,
                        bottomEnd = 12.dp,
                        bottomStart = 12.dp
                    )
                )
            ) {
                // Falls back to the first forecast entry when the selected index is past the end
                val currentMeasurement by remember(data.forecast, selectedForecast) {
                    // remember is keyed on both the forecast list and selectedForecast, so the
                    // derived value is rebuilt when either changes. A negative index passes the
                    // lastIndex check but throws. The catch logs it and yields null, which leads
                    // to the no-data display.
                    derivedStateOf {
                        try {
                            if (selectedForecast <= data.forecast.lastIndex) {
                                data.forecast[selectedForecast]
                            } else {
                                data.forecast.firstOrNull()
                            }
                        } catch (e: Exception) {
                            Timber.e(e, "Try to get dashboard measurement ")
                            null
                        }
                    }
                }
                // The settings button is aligned to the top end of the same Box, so it overlays
                // the address row rather than following it.
                Box(Modifier.fillMaxWidth()) {
                    DashboardAddress(
                        address = data.address,
                        onAddressClicked = { navigateToMap(data.point) }
                    )
                    IconButton(
                        onClick = onSettingsClick,
                        modifier = Modifier.align(Alignment.TopEnd)
                    ) {
                        Icon(Icons.Outlined.Settings, contentDescription = null)
                    }
                }
                // Temperature is passed only for the first forecast entry (index 0); later entries
                // get null. The index value, level and color follow the selected measurement, but
                // indexName always comes from data.indexValue. When the measurement or its
                // indexValue is missing, the no-data text is shown in the
                // DalrevioConstant.Color.noData color.
                AirQualityView(
                    modifier = Modifier.padding(bottom = 8.dp),
                    temperature = if (selectedForecast == 0) temperature else null,
                    indexValue = currentMeasurement?.indexValue?.getIndex(),
                    indexName = data.indexValue.getName(),
                    level = currentMeasurement?.indexValue?.level,
                    pollutantLayer = pollutantLayer,
                    showNoDataText = currentMeasurement?.indexValue == null,
                    indexColor = ComposeColor(
                        Color.parseColor(currentMeasurement?.indexValue?.color ?: DalrevioConstant.Color.noData)
                    ),
                    onAqiClicked = {
                        showTerm.invoke(DialogTerm.AIRLYPEDIA_INDEX)
                    }
                )
                // The forecast section is only drawn when there are at least two entries; with
                // zero or one entry there is nothing to move between.
                if (data.forecast.size > 1) {
                    Text(
                        text = stringResource(id = R.string.dashboard_main_card_forecast_for_particles),
                        modifier = Modifier.padding(start = 12.dp)
                    )
                    ForecastDate(
                        modifier = Modifier.align(Alignment.Start),
                        timestamp = currentMeasurement?.timestamp
                    )
                    // There is one color and one date per forecast entry, in list order, so slider
                    // positions line up with forecast indexes. An entry without an indexValue is
                    // drawn as "#000000". The slider reports a Float to sliderChange, and the
                    // index it shows comes only from selectedForecast.
                    ForecastSlider(
                        modifier = Modifier.padding(start = 12.dp, end = 12.dp, bottom = 12.dp),
                        colors = data.forecast.map { ComposeColor(Color.parseColor(it.indexValue?.color ?: "#000000")) },
                        dates = data.forecast.map { it.timestamp },
                        onValueChange = {
                            sliderChange.invoke(it)
                        },
                        selected = selectedForecast,
                    )
                }
            }
        }
    }
}

@Composable
private fun DashboardAddress(
    address: String,
    onAddressClicked: () -> Unit,
) {
    // The extra 30 dp end padding keeps the address pill away from the right edge, where the
    // settings IconButton sits in the same Box.
    TextButton(
        onClick = onAddressClicked,
        modifier = Modifier.padding(6.dp).padding(end = 30.dp),
        shape = CircleShape,
        colors = ButtonDefaults.textButtonColors(
            backgroundColor = MaterialTheme.colors.onBackground,
            contentColor = MaterialTheme.colors.secondary
        )
    ) {
        Icon(Icons.Outlined.Place, "My location icon")
        Spacer(modifier = Modifier.width(4.dp))
        Text(
            text = address,
            maxLines = 1,
            style = MaterialTheme.typography.body2
        )
    }
}

/**
 * Draws nothing when timestamp is null, for example when no current measurement could be resolved.
 */
@Composable
private fun ForecastDate(
    modifier: Modifier = Modifier,
    timestamp: Long?,
) {
    if (timestamp != null) {
        // The timestamp is treated as epoch milliseconds and shown in the default time zone and
        // locale. "EEE H:mm" gives a short weekday and an unpadded 24-hour time, so 9:05 on a
        // Monday prints as "Mon 9:05".
        val formatter = DateTimeFormat.forPattern("EEE H:mm")
        val forecastDate = DateTime(timestamp).toString(formatter)
        Text(
            modifier = modifier.padding(start = 12.dp, top = 4.dp),
            text = forecastDate,
            style = MaterialTheme.typography.caption
        )
    }
}

/**
 * Shows the pollutant layer name in upper case as a tappable caption. It is followed by a divider
 * and an upper-cased interpolated label when interpolated is true. Both click callbacks default to
 * no-ops, so callers may leave them out.
 */
@Composable
fun MainCardMeasurementLabels(
    pollutantLayer: PollutantLayer,
    interpolated: Boolean,
    onLabelClicked: () -> Unit = {},
    onPollutantInfoClicked: () -> Unit = {},
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(
            text = pollutantLayer.name.uppercase(),
            modifier = Modifier.clickable { onPollutantInfoClicked() },
            style = MaterialTheme.typography.caption
        )
        if (interpolated) {
            // A 1 dp by 20 dp vertical rule separates the pollutant name from the interpolated
            // label.
            Divider(
                modifier = Modifier
                    .padding(horizontal = 8.dp)
                    .height(20.dp)
                    .width(1.dp),
                color = Gray400
            )
            Text(
                text = stringResource(id = R.string.installation_details_interpolated_label)
                    .uppercase(),
                modifier = Modifier.clickable { onLabelClicked() },
                style = MaterialTheme.typography.caption
            )
        }
    }
}
