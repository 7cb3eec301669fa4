/*
 * Draws a close icon button whose click sends the Close action. The click lambda is remembered
 * with performAction as its key, so it is rebuilt only when a different performAction is passed.
 */
package org.dalrevio.airlykmm.android.report

import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import org.dalrevio.airlykmm.viewmodel.ReportPollutionViewModel

@Composable
private fun ReportPollutionContentLambda2_2(performAction: (ReportPollutionViewModel.Action) -> Unit) {
    IconButton(onClick = remember(performAction) { { performAction(ReportPollutionViewModel.Action.Close) } }) {
        Icon(imageVector = Icons.Filled.Close, contentDescription = null)
    }
}
