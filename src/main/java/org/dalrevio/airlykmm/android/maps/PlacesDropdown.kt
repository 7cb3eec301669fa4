/*
 * Shows place suggestions as a vertical list of tappable rows, and reports the tapped place to the
 * caller through onPlaceSelected. PlacesDropdown makes one row per place and builds that row's
 * click handler. SuggestionPlaceItem draws the row: a location icon, the place name, and an
 * optional caption line. createSubAddress builds that caption from whichever of street, city and
 * country are non-null.
 */
package org.dalrevio.airlykmm.android.maps

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import org.dalrevio.domain.model.MapPlace

@Composable
fun PlacesDropdown(
    modifier: Modifier = Modifier,
    places: List<MapPlace>,
    onPlaceSelected: (MapPlace) -> Unit
) {
    // The caller's modifier goes on the column, so the caller sets the outer size and position,
    // and the width is always full. An empty places list gives an empty column.
    Column(modifier = modifier.fillMaxWidth()) {
        // Rows keep the order of the list. Each lambda holds the place from its own iteration, so
        // tapping a row reports that row's place.
        places.forEach { place ->
            SuggestionPlaceItem(
                modifier = Modifier
                    .clickable {
                        onPlaceSelected(place)
                    },
                name = place.name,
                street = place.street,
                city = place.city,
                country = place.country
            )
        }
    }
}

@Composable
private fun SuggestionPlaceItem(
    modifier: Modifier,
    name: String,
    street: String?,
    city: String?,
    country: String?
) {
    Surface(color = MaterialTheme.colors.onBackground) {
        // The clickable modifier passed in is chained before fillMaxWidth and padding, so taps
        // anywhere in the full-width row count, including the 4 dp vertical padding.
        Row(
            modifier = modifier
                .fillMaxWidth()
                .padding(top = 4.dp, bottom = 4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                imageVector = Icons.Default.LocationOn,
                contentDescription = "Location icon",
                modifier = Modifier.padding(start = 16.dp)
            )
            Spacer(modifier = Modifier.width(width = 16.dp))
            Column {
                Text(
                    text = name,
                    modifier = Modifier.padding(bottom = 4.dp),
                    style = MaterialTheme.typography.subtitle1
                )

                val subAddress = createSubAddress(
                    street = street,
                    city = city,
                    country = country
                )
                // When street, city and country are all null, joinToString gives an empty string,
                // so the caption Text is skipped and only the name shows.
                if (subAddress.isNotEmpty()) {
                    Text(
                        text = subAddress,
                        style = MaterialTheme.typography.caption
                    )
                }
            }
        }
    }
}

private fun createSubAddress(
    street: String?,
    city: String?,
    country: String?,
): String {
    // The order is fixed as street, city, country, missing parts left out. For example, "Main St",
    // "Krakow", "Poland" gives "Main St, Krakow, Poland".
    val parts = listOfNotNull(street, city, country)
    return parts.joinToString(", ")
}
