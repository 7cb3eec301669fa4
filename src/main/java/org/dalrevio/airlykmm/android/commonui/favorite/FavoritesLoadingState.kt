/*
 * Shows the first-load spinner: a primary-coloured circular progress indicator inset 12dp, pinned
 * top-centre in a box filling all available space.
 */
package org.dalrevio.airlykmm.android.commonui.favorite

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Shown while the favourites are loaded for the first time.
 */
@Composable
fun FavoritesLoadingState() {
    // Filling the whole space is what lets TopCenter place the spinner at the top of the area.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopCenter) {
        CircularProgressIndicator(
            modifier = Modifier.padding(12.dp),
            color = MaterialTheme.colors.primary
        )
    }
}
