/*
 * Suspends while it animates the pager to the page after the current one.
 */
package org.dalrevio.airlykmm.android.welcome

import com.google.accompanist.pager.PagerState

private suspend fun scrollToNextPageFirst(pagerState: PagerState) {
    pagerState.animateScrollToPage(pagerState.currentPage + 1)
}
