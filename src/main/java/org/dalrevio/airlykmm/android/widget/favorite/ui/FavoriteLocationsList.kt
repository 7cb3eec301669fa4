/*
 * Renders favourites as a lazily composed vertical list, one FavoriteListItem per entry, with the
 * same pollutant layer and callbacks for every row.
 */
package org.dalrevio.airlykmm.android.widget.favorite.ui

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import org.dalrevio.airlykmm.android.commonui.favorite.FavoriteListItem
import org.dalrevio.domain.model.DalrevioPoint
import org.dalrevio.domain.model.FavouriteItem
import org.dalrevio.domain.model.PollutantLayer

@Composable
fun FavoriteLocationsList(
    modifier: Modifier = Modifier,
    favorites: List<FavouriteItem>,
    pollutantLayer: PollutantLayer,
    onInterpolatedLabelClicked: () -> Unit,
    onPollutantInfoClicked: () -> Unit,
    onItemClicked: (DalrevioPoint) -> Unit,
) {
    LazyColumn(
        modifier = modifier
    ) {
        // Rows are created by index with no key, so each row is tied to its position rather than
        // to the favourite it shows.
        items(count = favorites.size) { position ->
            val item = favorites[position]

            // Each row gets a fresh Modifier; the caller's modifier applies only to the
            // LazyColumn.
            FavoriteListItem(
                modifier = Modifier,
                item = item,
                pollutantLayer = pollutantLayer,
                onInterpolatedLabelClicked = onInterpolatedLabelClicked,
                onPollutantInfoClicked = onPollutantInfoClicked,
                onItemClicked = onItemClicked
            )
        }
    }
}
