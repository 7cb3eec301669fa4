/*
 * Calls navigateBack for each NavigateBack event in the flow, suspending until the flow completes
 * or the calling coroutine is cancelled.
 */
package org.dalrevio.airlykmm.android.ranking

import kotlinx.coroutines.flow.Flow
import org.dalrevio.airlykmm.viewmodel.RankingDetailViewModel

private suspend fun collectNavigateBack(
    lifecycleAwareEvents: Flow<RankingDetailViewModel.Event>,
    navigateBack: () -> Unit
) {
    lifecycleAwareEvents.collect { event ->
        when (event) {
            RankingDetailViewModel.Event.NavigateBack -> navigateBack()
        }
    }
}
