/*
 * Renders a dashboard card for when no nearby sensor reading is available. It shows gray
 * air-quality arcs with an UNKNOWN-level image, a "no data" message and an arrow toggle. The only
 * state is a local expanded flag. Flipping it reveals an explanatory text and, only when a
 * location is supplied, a button that hands that location to the caller's navigateToMaps callback.
 */
package org.dalrevio.airlykmm.android.dashboard

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.KeyboardArrowDown
import androidx.compose.material.icons.outlined.KeyboardArrowUp
import androidx.compose.material.icons.outlined.Map
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import org.dalrevio.airlykmm.android.R
import org.dalrevio.airlykmm.android.commonui.view.AirQualityArcs
import org.dalrevio.airlykmm.android.commonui.view.AirQualityImage
import org.dalrevio.domain.model.DalrevioIndexLevel
import org.dalrevio.domain.model.DalrevioLatLng

@Composable
fun DashboardNoSensorNearbyCard(
    location: DalrevioLatLng?,
    navigateToMaps: (DalrevioLatLng) -> Unit
) {
    // The spacer is emitted as a sibling of the card in the caller's layout, not inside it. Its 12
    // dp gap therefore separates the card only when the parent stacks its children, for example in
    // a Column.
    Spacer(modifier = Modifier.height(12.dp))

    // The card starts collapsed. Because this uses remember rather than rememberSaveable, the flag
    // resets to false whenever the card leaves and re-enters composition.
    var expanded by remember { mutableStateOf(false) }

    Card(
        modifier = Modifier,
        shape = RoundedCornerShape(12.dp),
        backgroundColor = MaterialTheme.colors.onPrimary,
        elevation = 4.dp
    ) {
        // animateContentSize animates the height change when the expanded section below the row
        // appears or disappears.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 8.dp)
                .animateContentSize()
        ) {
            Row {
                // The Box draws the image on top of the arcs. Both are gray and at UNKNOWN level
                // because there is no reading to colour them by.
                Box {
                    AirQualityArcs(Modifier, Color.Gray)
                    AirQualityImage(DalrevioIndexLevel.UNKNOWN, Color.Gray)
                }

                // Message at the top, expand/collapse toggle at the bottom
                Column(
                    modifier = Modifier.height(125.dp),
                    verticalArrangement = Arrangement.SpaceBetween
                ) {
                    // The 40 dp top padding pushes the message down within the fixed 125 dp
                    // column, which keeps it clear of the toggle below.
                    Text(
                        modifier = Modifier.padding(start = 12.dp, top = 40.dp, end = 12.dp),
                        text = stringResource(R.string.installation_details_no_data_available),
                        style = MaterialTheme.typography.h6
                    )

                    // Each click negates expanded, which recomposes both the arrow icon and the
                    // conditional section further down.
                    IconButton(
                        modifier = Modifier.align(Alignment.End),
                        onClick = { expanded = !expanded }
                    ) {
                        // The arrow points up while expanded and down while collapsed, indicating
                        // which way the next click will move the card.
                        Icon(
                            imageVector = if (expanded) {
                                Icons.Outlined.KeyboardArrowUp
                            } else {
                                Icons.Outlined.KeyboardArrowDown
                            },
                            contentDescription = "Arrow expand/collapse icon"
                        )
                    }
                }
            }

            // Everything in this block is composed only while expanded is true.
            if (expanded) {
                Text(
                    modifier = Modifier
                        .padding(12.dp)
                        .align(Alignment.CenterHorizontally),
                    text = stringResource(R.string.dashboard_no_nearby_sensors_info),
                    style = MaterialTheme.typography.body2
                )

                // With a null location the map button is left out entirely, so the expanded card
                // shows only the info text. The lambda uses location directly, which is smart-cast
                // to non-null inside let.
                location?.let {
                    Spacer(modifier = Modifier.height(12.dp))

                    // Clicking passes the non-null location to navigateToMaps. Any navigation is
                    // left to the caller.
                    Button(
                        modifier = Modifier
                            .align(Alignment.End)
                            .padding(12.dp),
                        onClick = { navigateToMaps(location) },
                        content = {
                            Icon(
                                imageVector = Icons.Outlined.Map,
                                contentDescription = "Find installation map icon"
                            )

                            Text(
                                modifier = Modifier.padding(start = 8.dp),
                                text = stringResource(R.string.dashboard_no_nearby_sensors_map)
                            )
                        }
                    )
                }
            }
        }
    }
}

/**
 * The preview passes a null location, so even after expanding, the map button is never rendered in
 * it.
 */
@Preview
@Composable
fun PreviewNoData() {
    DashboardNoSensorNearbyCard(
        location = null,
        navigateToMaps = {}
    )
}
