/*
 * Draws up to two buttons in a row. A circular pollutant button appears only for the PM layer, and
 * an interpolated label button appears when showInterpolatedLabel is true. Each button forwards
 * clicks to its own callback. Colors use the theme's primary and onPrimary in dark mode, and the
 * SkyBlue200 and SkyBlue800 pair otherwise.
 */
package org.dalrevio.airlykmm.android.commonui.text

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import org.dalrevio.airlykmm.android.R
import org.dalrevio.airlykmm.android.commonui.theme.isAppInDarkTheme
import org.dalrevio.airlykmm.android.commonui.theme.SkyBlue200
import org.dalrevio.airlykmm.android.commonui.theme.SkyBlue800
import org.dalrevio.domain.model.PollutantLayer

@Composable
fun MeasurementLabels(
    modifier: Modifier,
    showInterpolatedLabel: Boolean,
    onLabelClicked: () -> Unit,
    pollutantLayer: PollutantLayer,
    onPollutantInfoClicked: () -> Unit
) {
    Row(
        modifier = modifier
    ) {
        // Only the PM layer gets a button, and its text is the enum constant's name, so renaming
        // the constant changes what users see.
        if (pollutantLayer == PollutantLayer.PM) {
            val pollutantButtonColors = ButtonDefaults.buttonColors(
                backgroundColor = if (isAppInDarkTheme()) MaterialTheme.colors.primary else SkyBlue200,
            )
            // The wrapper lambda is remembered keyed on the callback, so a new one is made only
            // when the caller passes a different function instance.
            val clickedPollutantInfo = remember(onPollutantInfoClicked) { { onPollutantInfoClicked() } }
            Button(
                onClick = clickedPollutantInfo,
                shape = CircleShape,
                colors = pollutantButtonColors
            ) {
                Text(
                    text = pollutantLayer.name,
                    color = if (isAppInDarkTheme()) MaterialTheme.colors.onPrimary else SkyBlue800,
                    style = MaterialTheme.typography.caption
                )
            }
            // The 8 dp gap is added only with the PM button, so the interpolated label starts
            // flush when it appears alone.
            Spacer(Modifier.width(8.dp))
        }
        if (showInterpolatedLabel) {
            val buttonColors = ButtonDefaults.buttonColors(
                backgroundColor = if (isAppInDarkTheme()) MaterialTheme.colors.primary else SkyBlue200,
            )
            val clickedLabel = remember(onLabelClicked) { { onLabelClicked() } }
            // CornerSize(50) is a percentage, so top-start and bottom-start are fully rounded
            // while both end corners stay square.
            Button(
                modifier = Modifier,
                onClick = clickedLabel,
                colors = buttonColors,
                shape = RoundedCornerShape(
                    CornerSize(50),
                    CornerSize(0),
                    CornerSize(0),
                    CornerSize(50)
                )
            ) {
                Text(
                    text = stringResource(id = R.string.installation_details_interpolated_label),
                    color = if (isAppInDarkTheme()) MaterialTheme.colors.onPrimary else SkyBlue800,
                    style = MaterialTheme.typography.caption
                )
            }
        }
    }
}
