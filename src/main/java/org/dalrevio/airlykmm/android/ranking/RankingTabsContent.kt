/*
 * Renders one Tab per string resource id in pages, marks the pager's current page as selected and
 * animates the pager to a tapped tab.
 */
package org.dalrevio.airlykmm.android.ranking

import androidx.compose.material.Tab
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.PagerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@OptIn(ExperimentalPagerApi::class)
@Composable
internal fun RankingTabsContent(
    pages: List<Int>,
    pagerState: PagerState,
    coroutineScope: CoroutineScope
) {
    // The list index doubles as the page index, so pages must follow the pager's page order.
    pages.forEachIndexed { index, title ->
        Tab(
            selected = pagerState.currentPage == index,
            onClick = { coroutineScope.launch { pagerState.animateScrollToPage(index) } },
            text = {
                Text(
                    text = stringResource(title),
                )
            }
        )
    }
}
