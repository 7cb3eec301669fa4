/*
 * Same step as the first variant: it animates the pager one page past currentPage.
 */
package org.dalrevio.airlykmm.android.welcome

import com.google.accompanist.pager.PagerState

private suspend fun scrollToNextPageSecond(pagerState: PagerState) {
    pagerState.animateScrollToPage(pagerState.currentPage + 1)
}
