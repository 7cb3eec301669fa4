/*
 * Builds a dashboard card that shows a map snapshot above up to four nearby sensor rows. Each row
 * is a full-width pill button showing a colour dot, an address and an approximate distance.
 * Tapping a row, or the snapshot, passes a point to navigateToMaps. The snapshot takes its
 * distance from the first installation, so the list must not be empty.
 */
package org.dalrevio.airlykmm.android.dashboard

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import kotlin.math.min
import org.dalrevio.airlykmm.android.commonui.button.ReportPollutionButton
import org.dalrevio.airlykmm.android.commonui.utils.SensorDistanceProvider
import org.dalrevio.airlykmm.android.maps.GoogleMapSnapshot
import org.dalrevio.domain.model.DalrevioLatLng
import org.dalrevio.domain.model.DalrevioPoint
import org.dalrevio.domain.model.NearbyInstallation
import org.dalrevio.domain.model.PollutantLayer

@Composable
fun NearestSensorItem(
    installation: NearbyInstallation,
    onSensorClicked: (DalrevioPoint) -> Unit,
) {
    Button(
        onClick = {
            onSensorClicked.invoke(installation.point)
        },
        modifier = Modifier.fillMaxWidth(),
        shape = CircleShape
    ) {
        // Falls back to black when the installation has no index value. Color.parseColor throws
        // IllegalArgumentException if the colour string cannot be parsed.
        val color = installation.indexValue?.color ?: "#000000"

        Box(
            modifier = Modifier
                .size(24.dp)
                .align(Alignment.CenterVertically)
                .clip(CircleShape)
                .background(Color(android.graphics.Color.parseColor(color)))
        )
        Text(
            text = installation.address,
            modifier = Modifier
                .padding(horizontal = 12.dp)
                .align(Alignment.CenterVertically)
                .weight(1f),
            maxLines = 1,
            style = MaterialTheme.typography.body2
        )
        Text(
            text = "~${
                SensorDistanceProvider.round(
                    installation.distance
                )
            }",
            modifier = Modifier.align(Alignment.CenterVertically),
            maxLines = 1,
            style = MaterialTheme.typography.caption
        )
    }
    // Adds the gap after every row, including the last one.
    Spacer(modifier = Modifier.height(12.dp))
}

@Composable
fun NearestSensorsCard(
    nearest: List<NearbyInstallation>,
    currentLocation: DalrevioLatLng,
    pollutantLayer: PollutantLayer,
    showRateMyAirButton: Boolean,
    navigateToMaps: (DalrevioPoint) -> Unit,
    onClickReport: () -> Unit,
) {
    Card(
        modifier = Modifier,
        shape = RoundedCornerShape(12.dp),
        backgroundColor = MaterialTheme.colors.surface,
        elevation = 4.dp
    ) {
        Column {
            Box {
                // nearest.first() throws NoSuchElementException on an empty list, so callers must
                // pass at least one installation.
                GoogleMapSnapshot(
                    currentLocation,
                    nearest.first().distance,
                    pollutantLayer,
                    { navigateToMaps(it) }
                )
                // Inside the Box the button is drawn over the snapshot, pinned to its bottom-end
                // corner.
                if (showRateMyAirButton) {
                    ReportPollutionButton(
                        modifier = Modifier
                            .align(Alignment.BottomEnd)
                            .padding(12.dp),
                        onClick = onClickReport
                    )
                }
            }
            Column(modifier = Modifier.padding(start = 12.dp, top = 16.dp, end = 12.dp, bottom = 4.dp)) {
                // Shows at most four rows. With ten installations the range is 0..3. With two it
                // is 0..1. An empty list would give 0..-1, but first() above has already thrown by
                // then.
                for (index in 0..min(nearest.lastIndex, 3)) {
                    NearestSensorItem(nearest[index], { point -> navigateToMaps(point) })
                }
            }
        }
    }
}
