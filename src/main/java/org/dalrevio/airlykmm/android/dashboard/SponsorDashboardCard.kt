/*
 * Wraps a SponsorView in a rounded, elevated card with 12 dp of vertical padding. It passes the
 * negation of enabled to lockElement, so the card is locked when it is disabled.
 */
package org.dalrevio.airlykmm.android.dashboard

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import org.dalrevio.airlykmm.android.commonui.modifier.lockElement
import org.dalrevio.airlykmm.android.commonui.view.SponsorView
import org.dalrevio.domain.model.SponsorItem

@Composable
fun SponsorDashboardCard(
    enabled: Boolean, modifier: Modifier = Modifier, sponsor: SponsorItem,
    isDalrevio: Boolean,
    ) {
    Card(
        modifier = modifier
            .padding(vertical = 12.dp, horizontal = 0.dp)
            .lockElement(!enabled),
        shape = RoundedCornerShape(12.dp),
        elevation = 4.dp
    ) {
        // The 8 dp inner padding sits inside the card, while the 12 dp vertical padding applied
        // above sits outside it.
        SponsorView(Modifier.padding(8.dp), sponsor, isDalrevio)
    }
}
