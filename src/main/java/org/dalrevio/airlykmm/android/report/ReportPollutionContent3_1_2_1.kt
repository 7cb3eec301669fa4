/*
 * Builds a no-argument callback that sends the Close action through the given performAction when
 * called.
 */
package org.dalrevio.airlykmm.android.report

import org.dalrevio.airlykmm.viewmodel.ReportPollutionViewModel

private fun reportPollutionContent3_1_2_1(performAction: (ReportPollutionViewModel.Action) -> Unit): () -> Unit =
    { performAction(ReportPollutionViewModel.Action.Close) }
