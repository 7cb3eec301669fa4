/*
 * Shows the address from the ranking detail state as plain text.
 */
package org.dalrevio.airlykmm.android.ranking

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import org.dalrevio.airlykmm.viewmodel.RankingDetailViewModel

private class RankingDetailAddressContent(
    private val state: RankingDetailViewModel.State
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // An empty string is shown while info is null.
        val address = state.info?.address ?: ""

        Text(text = address)
    }
}
