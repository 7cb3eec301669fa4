/*
 * Suspends while collecting the event flow and calls onClickBack on every Close event, ignoring
 * all other events. It returns only when the flow completes or the calling coroutine is cancelled.
 */
package org.dalrevio.airlykmm.android.report

import kotlinx.coroutines.flow.Flow
import org.dalrevio.airlykmm.viewmodel.ReportPollutionViewModel

private suspend fun ReportPollutionScreenInlined1_1(
    lifecycleAwareEvents: Flow<ReportPollutionViewModel.Event>,
    onClickBack: () -> Unit,
) {
    lifecycleAwareEvents.collect {
        if (it == ReportPollutionViewModel.Event.Close) {
            onClickBack()
        }
    }
}
