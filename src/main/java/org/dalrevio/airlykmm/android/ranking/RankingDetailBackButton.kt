/*
 * Draws a back-arrow icon button that does not navigate on its own: a tap only sends the
 * NavigateBack action through performAction, and whatever handles that action does the navigation.
 */
package org.dalrevio.airlykmm.android.ranking

import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import org.dalrevio.airlykmm.viewmodel.RankingDetailViewModel

private class RankingDetailBackButton(
    private val performAction: (RankingDetailViewModel.Action) -> Unit
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        IconButton(
            onClick = { performAction(RankingDetailViewModel.Action.NavigateBack) },
            content = { Icon(Icons.Default.ArrowBack, contentDescription = null) }
        )
    }
}
