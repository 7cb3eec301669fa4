/*
 * Draws the tab row's indicator so that it follows the pager, including positions partway through
 * a swipe between tabs.
 */
package org.dalrevio.airlykmm.android.ranking

import androidx.compose.material.TabRowDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.material.TabPosition
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.PagerState
import com.google.accompanist.pager.pagerTabIndicatorOffset

@OptIn(ExperimentalPagerApi::class)
@Composable
internal fun RankingTabIndicator(
    tabPositions: List<TabPosition>,
    pagerState: PagerState,
) {
    // pagerTabIndicatorOffset places the indicator from pagerState's scroll position and the
    // matching entry in tabPositions.
    TabRowDefaults.Indicator(
        modifier = Modifier
            .pagerTabIndicatorOffset(pagerState, tabPositions)
    )
}
