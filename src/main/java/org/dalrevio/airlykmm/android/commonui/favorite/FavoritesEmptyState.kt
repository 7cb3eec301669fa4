/*
 * Draws the empty favourites placeholder: a 64dp outline heart in the theme's primary colour, a
 * 16dp gap and a centred hint line, stacked in a horizontally centred column.
 */
package org.dalrevio.airlykmm.android.commonui.favorite

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/**
 * Shown where the favourites list would be when no favourite is stored.
 */
@Composable
fun FavoritesEmptyState(modifier: Modifier = Modifier) {
    // Only this column takes the caller's modifier, so size and placement are set from outside
    // while the children keep their own sizing.
    Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        // With no content description, accessibility services skip the icon and the text below
        // carries the message.
        Icon(
            imageVector = Icons.Filled.FavoriteBorder,
            contentDescription = null,
            modifier = Modifier.size(64.dp),
            tint = MaterialTheme.colors.primary
        )
        Spacer(modifier = Modifier.height(16.dp))
        Text(
            text = "No favourite places yet. Add them from the map.",
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.body1
        )
    }
}
