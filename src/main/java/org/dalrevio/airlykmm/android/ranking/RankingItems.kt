/*
 * Fills a lazy list with a ranking screen. The list starts with a header row that shows the
 * optional last-update time and a clickable methodology link. An optional highlighted user-city
 * block comes next, then one row per ranking entry. Because the class is itself a function taking
 * a LazyListScope, an instance can be passed directly as lazy-list content. Taps on the header
 * link and on any row go to the constructor callbacks, and RankingSingleRowItem draws every row.
 */
package org.dalrevio.airlykmm.android.ranking

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Info
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import org.dalrevio.airlykmm.android.R
import org.dalrevio.domain.model.RankingItem

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

class RankingItems(
  private val ranking: List<RankingItem>,
  private val lastUpdate: Long?,
  private val onIndexInfoClick: () -> Unit,
  private val userCityItem: MutableState<RankingItem?>,
  private val onItemClick: (RankingItem) -> Unit
) : (LazyListScope) -> Unit {

    override fun invoke(lazyListScope: LazyListScope) {
        lazyListScope.item {
            // Last update time on the left, clickable methodology info on the right
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                // Joda's DateTime reads lastUpdate as epoch milliseconds in the device's default
                // zone, and H:mm leaves hours unpadded, e.g. 9:05 or 14:30. When lastUpdate is
                // null, only the methodology link is shown.
                if (lastUpdate != null) {
                    Text(
                        text = stringResource(id = R.string.rankings_last_update) + " " + DateTime(lastUpdate)
                            .toString(DateTimeFormat.forPattern("H:mm")),
                        style = MaterialTheme.typography.caption,
                    )
                }
                // The weighted spacer takes up all remaining width, so the methodology link stays
                // at the right edge even when there is no time text.
                Spacer(modifier = Modifier.weight(1f))
                Row(
                    modifier = Modifier.clickable { onIndexInfoClick() },
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = stringResource(id = R.string.rankings_methodology_header),
                        style = MaterialTheme.typography.caption,
                    )
                    Spacer(modifier = Modifier.width(4.dp))
                    Icon(
                        imageVector = Icons.Outlined.Info,
                        contentDescription = "Info icon",
                        modifier = Modifier.size(12.dp),
                    )
                }
            }
        }

        // The state value is read once, when invoke runs. That single value decides whether the
        // block is added, and the same item is drawn and handed to the click callback.
        val userCity = userCityItem.value
        if (userCity != null) {
            lazyListScope.item {
                Column(
                    modifier = Modifier
                        .padding(top = 20.dp, bottom = 30.dp),
                ) {
                    Text(
                        text = stringResource(id = R.string.rankings_user_city_title),
                        style = MaterialTheme.typography.caption,
                    )
                    Spacer(modifier = Modifier.height(8.dp))

                    RankingSingleRowItem(item = userCity) { onItemClick(userCity) }
                }
            }
        }

        // Each entry becomes one row in list order. No key is given, so rows are identified by
        // position, and no entry is filtered out, even one that matches the user city.
        lazyListScope.items(ranking.size) { index ->
            ranking[index].let { item ->
                RankingSingleRowItem(item = item) { onItemClick(item) }
            }
        }
    }
}
