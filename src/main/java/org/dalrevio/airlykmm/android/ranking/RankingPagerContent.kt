/*
 * Supplies the per-page content of a pager as a composable function of the pager scope and page
 * index, rendering a Ranking from the ranking view model's state. Each page takes its own
 * timestamp, list, loading flag and handlers from the state, while both share userCityId. User
 * taps and refreshes go back to the view model through performAction, wrapped in handler objects.
 */
package org.dalrevio.airlykmm.android.ranking

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.google.accompanist.pager.PagerScope
import org.dalrevio.airlykmm.viewmodel.RankingViewModel

internal class RankingPagerContent(
    private val state: RankingViewModel.State,
    private val performAction: (RankingViewModel.Action) -> Unit
) : @Composable (PagerScope, Int) -> Unit
{
    @Composable
    override fun invoke(pagerScope: PagerScope, page: Int) {
        // Page 0 shows the local ranking, page 1 the global one; other pages stay empty.
        when (page) {
            0 -> Ranking(
                lastUpdate = state.lastUpdateLocal,
                list = state.localRanking,
                loading = state.loadingLocal,
                userCityId = state.userCityId,
                onItemClick = remember(performAction) { LocalItemClickHandler(performAction) },
                onIndexInfoClick = remember(performAction) { ShowTermActionHandler(performAction) },
                onRefreshInvoke = remember(performAction) { RefreshLocalHandler(performAction) }
            )
            1 -> Ranking(
                lastUpdate = state.lastUpdateGlobal,
                list = state.globalRanking,
                loading = state.loadingGlobal,
                userCityId = state.userCityId,
                onItemClick = remember(performAction) { ItemClickHandler(performAction) },
                onIndexInfoClick = remember(performAction) { ShowTermsFromBottomHandler(performAction) },
                onRefreshInvoke = remember(performAction) { RefreshGlobalHandler(performAction) }
            )
        }
    }
}
