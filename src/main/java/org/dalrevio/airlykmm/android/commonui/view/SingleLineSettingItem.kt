/*
 * Renders one tappable settings row in Jetpack Compose: an optional 24dp icon, a 32dp gap, then a
 * title with an optional caption under it. The whole row is clickable and padded by 16dp. When no
 * icon is given, a blank 24dp spacer takes its place so that titles line up across rows.
 */
package org.dalrevio.airlykmm.android.commonui.view

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Settings
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

@Composable
fun SingleLineSettingItem(
    modifier: Modifier = Modifier,
    painter: Painter? = null,
    title: String,
    subtitle: String = "",
    onClick: () -> Unit = {},
) {
    // Because clickable comes before padding in the chain, the 16dp padding lies inside the touch
    // target and the click ripple covers it.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clickable { onClick() }
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (painter != null) {
            // The icon carries no content description, so screen readers skip it and read only the
            // text.
            Icon(
                painter = painter,
                contentDescription = null,
                modifier = Modifier.size(24.dp),
            )
        } else {
            // Keeps the text aligned with items that show an icon
            Spacer(modifier = Modifier.size(24.dp))
        }
        Spacer(modifier = Modifier.width(32.dp))
        Column {
            Text(
                text = title,
                style = MaterialTheme.typography.subtitle1,
            )
            // An empty subtitle, which is the default, leaves out the second Text entirely, so the
            // row shrinks to a single line.
            if (subtitle.isNotEmpty()) {
                Text(
                    text = subtitle,
                    style = MaterialTheme.typography.caption,
                )
            }
        }
    }
}

@Preview
@Composable
private fun PreviewSingleItem() {
    // Shows each pairing of icon and subtitle: neither, subtitle only, icon only, and both.
    Column(modifier = Modifier.fillMaxWidth()) {
        SingleLineSettingItem(title = "Testing title")
        SingleLineSettingItem(title = "Second item", subtitle = "This is subtitle")
        SingleLineSettingItem(
            painter = rememberVectorPainter(Icons.Default.Settings),
            title = "One line with icon",
        )
        SingleLineSettingItem(
            painter = rememberVectorPainter(Icons.Default.Info),
            title = "Two lines with icon",
            subtitle = "Second line",
        )
    }
}
