/*
 * Provides a pollution-report button that draws a drawable inside an IconButton, plus a
 * light-theme preview. The caller supplies the click handler and may resize the image or add a
 * modifier to the button.
 */
package org.dalrevio.airlykmm.android.commonui.button

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import org.dalrevio.airlykmm.android.R
import org.dalrevio.airlykmm.android.commonui.theme.DalrevioTheme
import org.dalrevio.domain.model.ContentTheme

@Preview
@Composable
fun PreviewReportButton() {
    DalrevioTheme(ContentTheme.LIGHT) {
        ReportPollutionButton(onClick = {})
    }
}

/**
 * The modifier is applied to the IconButton, while imageSize only sizes the drawable inside it, 48
 * dp by default.
 */
@Composable
fun ReportPollutionButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    imageSize: Dp = 48.dp,
) {
    IconButton(onClick = onClick, modifier = modifier) {
        // Fit keeps the drawable's aspect ratio within the square imageSize bounds.
        Image(
            painter = painterResource(R.drawable.ic_rate_my_air),
            contentDescription = "",
            modifier = Modifier.size(imageSize),
            contentScale = ContentScale.Fit,
        )
    }
}
