/*
 * Lays out a dismissible rating banner: a full-size box anchors a sky-blue, rounded, elevated card
 * to the bottom centre, and a row inside holds the report button, the title and a close button.
 * Both callbacks pass straight through, so the caller decides what rating and dismissing do and
 * whether the banner stays shown.
 */
package org.dalrevio.airlykmm.android.dashboard.subview

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import org.dalrevio.airlykmm.android.R
import org.dalrevio.airlykmm.android.commonui.button.ReportPollutionButton
import org.dalrevio.airlykmm.android.commonui.theme.SkyBlue500

/**
 * Invitation to rate the air, held at the bottom of the dashboard: the button rates, the cross
 * dismisses.
 */
@Composable
fun RateMyAirBanner(onRate: () -> Unit, onDismiss: () -> Unit) {
    // The box fills the space it is given so BottomCenter can pin the card to the bottom edge of
    // that space.
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.BottomCenter) {
        Card(
            modifier = Modifier.fillMaxWidth().padding(12.dp),
            shape = RoundedCornerShape(12.dp),
            backgroundColor = SkyBlue500,
            elevation = 4.dp
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                ReportPollutionButton(onClick = onRate)
                // weight(1f) gives the title the width left after the button and the close icon,
                // so long text wraps instead of pushing the cross off the card.
                Text(
                    text = stringResource(R.string.report_pollution_rate_my_air_title),
                    modifier = Modifier.weight(1f),
                    color = Color.White
                )
                IconButton(onClick = onDismiss) {
                    Icon(Icons.Filled.Close, contentDescription = null, tint = Color.White)
                }
            }
        }
    }
}
