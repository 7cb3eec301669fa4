/*
 * Suspends while collecting ranking events, passes each NavigateToDetail's city id and local flag
 * to the navigation callback, and ignores all other events.
 */
package org.dalrevio.airlykmm.android.ranking

import kotlinx.coroutines.flow.Flow

import org.dalrevio.airlykmm.viewmodel.RankingViewModel

suspend fun observeRankingEvents(
  lifecycleAwareEvents: Flow<RankingViewModel.Event>,
  navigateToDetail: (cityId: String, local: Boolean) -> Unit
) =
  lifecycleAwareEvents.collect { event ->
      if (event is RankingViewModel.Event.NavigateToDetail) {
          navigateToDetail(event.item.cityId, event.local)
      }
  }
