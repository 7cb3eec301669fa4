/*
 * Shows a dismissible card that explains the air quality index currently provided through
 * LocalIndexType. The card has a title row with the index name and a close button, a message about
 * the index, and the index's colour scale. Visibility is driven entirely by the caller. The close
 * button only invokes onCloseInfoCardClicked, and the card fades out over 300 ms once visible
 * turns false.
 */
package org.dalrevio.airlykmm.android.dashboard

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import org.dalrevio.airlykmm.android.R
import org.dalrevio.airlykmm.android.commonui.LocalIndexType
import org.dalrevio.airlykmm.android.commonui.dialog.getIndexExtensionName
import org.dalrevio.airlykmm.android.commonui.view.AqiColorScale
import org.dalrevio.domain.model.AirQualityIndex

@Composable
fun IndexInfoCard(
    visible: Boolean,
    onCloseInfoCardClicked: () -> Unit
) {
    // The index type is read from the composition rather than passed as a parameter, so the card
    // follows whatever index an enclosing provider supplies.
    val indexType = LocalIndexType.current

    // Only the exit transition is customised, as a 300 ms fade. The enter transition keeps
    // AnimatedVisibility's default.
    AnimatedVisibility(
        visible = visible,
        exit = fadeOut(
            animationSpec = tween(durationMillis = 300)
        )
    ) {
        Surface(
            modifier = Modifier,
            shape = RoundedCornerShape(12.dp),
            color = MaterialTheme.colors.surface,
            elevation = 4.dp
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 12.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // weight(1f) gives the title all the width the icon does not use. A long index
                    // name therefore takes the remaining space instead of squeezing the close
                    // button out of the row.
                    Text(
                        modifier = Modifier.weight(1f),
                        text = indexType.simpleName,
                        style = MaterialTheme.typography.h6
                    )
                    // Clicking does not hide the card by itself. The caller has to change visible
                    // for the fade-out to run.
                    IconButton(onClick = onCloseInfoCardClicked) {
                        Icon(imageVector = Icons.Default.Close, contentDescription = null)
                    }
                }

                // DALREVIO_AQI has its own message; every other index fills a shared template with
                // its extension name and simple name.
                Text(
                    text = if (indexType == AirQualityIndex.DALREVIO_AQI) {
                        stringResource(R.string.dashboard_info_card_message_dalrevio_aqi)
                    } else {
                        // The template receives two arguments in this order: first the extension
                        // name for the index, then its simple name.
                        stringResource(
                            R.string.dashboard_info_card_message_aqi,
                            getIndexExtensionName(indexType),
                            indexType.simpleName
                        )
                    }
                )

                // Draws the colour scale for the same index type shown in the title, below the
                // message.
                AqiColorScale(indexType)
            }
        }
    }
}
