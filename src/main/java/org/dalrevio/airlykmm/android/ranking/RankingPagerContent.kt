package org.dalrevio.airlykmm.android.ranking

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.google.accompanist.pager.PagerScope
import org.dalrevio.airlykmm.viewmodel.RankingViewModel

/**
 * Captures one State when built, so it renders only that snapshot; a new instance must be created
 * for each state change to show updated rankings.
 */
internal class RankingPagerContent(
    private val state: RankingViewModel.State,
    private val performAction: (RankingViewModel.Action) -> Unit
) : @Composable PagerScope.(page: Int) -> Unit
{
    @Composable
    override fun invoke(pagerScope: PagerScope, page: Int) {
        // Page 0 shows the local ranking, page 1 the global one; other pages stay empty.
        when (page) {
            0 -> Ranking(
                lastUpdateTime = state.lastUpdateLocal,
                items = state.localRanking,
                loading = state.loadingLocal,
                userCityId = state.userCityId,
                onSelect = remember(performAction) { LocalRankingOnSelect(performAction) },
                onTerm = remember(performAction) { LocalRankingOnOpenTerm(performAction) },
                onContactX = remember(performAction) { LocalRankingOnX(performAction) }
            )
            1 -> Ranking(
                lastUpdateTime = state.lastUpdateGlobal,
                items = state.globalRanking,
                loading = state.loadingGlobal,
                userCityId = state.userCityId,
                onSelect = remember(performAction) { GlobalRankingOnSelect(performAction) },
                onTerm = remember(performAction) { GlobalRankingOnOpenTerm(performAction) },
                onContactX = remember(performAction) { GlobalRankingOnX(performAction) }
            )
        }
    }
}
