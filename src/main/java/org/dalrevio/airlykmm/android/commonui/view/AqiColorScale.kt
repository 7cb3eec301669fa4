/*
 * Draws a horizontal scale for one air-quality index type: a caption at each end, with a gradient
 * bar between them whose colors come from IndexSliderHelper for that index. A preview stacks one
 * scale for each AirQualityIndex value on the light theme, so the gradients can be compared side
 * by side.
 */
package org.dalrevio.airlykmm.android.commonui.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import org.dalrevio.airlykmm.android.R
import org.dalrevio.airlykmm.android.commonui.theme.DalrevioTheme
import org.dalrevio.airlykmm.android.settings.notificationcenter.ui.IndexSliderHelper
import org.dalrevio.domain.model.AirQualityIndex
import org.dalrevio.domain.model.ContentTheme

@Composable
fun AqiColorScale(
    indexType: AirQualityIndex
) {

    // Children are centered vertically so the 12dp-high bar lines up with the middle of the
    // captions.
    Row(
        modifier = Modifier
            .padding(vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The captions are limited to one line and measured at their own width first; the weighted
        // bar then takes whatever row width is left. Padding comes before background in the bar's
        // modifiers, so its colored area is inset 10dp from each caption.
        Text(
            text = stringResource(R.string.dashboard_index_info_card_good),
            modifier = Modifier,
            maxLines = 1,
            style = MaterialTheme.typography.caption
        )
        // Gradient bar between the "good" and "terrible" labels
        Box(
            modifier = Modifier
                .height(12.dp)
                .weight(1F)
                .padding(horizontal = 10.dp)
                .background(Brush.horizontalGradient(IndexSliderHelper.getColors(indexType)))
        )
        Text(
            text = stringResource(R.string.dashboard_index_info_card_terrible),
            modifier = Modifier,
            maxLines = 1,
            style = MaterialTheme.typography.caption
        )
    }
}

@Preview
@Composable
private fun PreviewIndexScale() {
    DalrevioTheme(ContentTheme.LIGHT) {
        Column(modifier = Modifier.background(MaterialTheme.colors.background)) {
            // values() yields every enum constant, so a new index type shows up in the preview
            // without changes here.
            AirQualityIndex.values().forEach {
                AqiColorScale(indexType = it)
            }
        }
    }
}
