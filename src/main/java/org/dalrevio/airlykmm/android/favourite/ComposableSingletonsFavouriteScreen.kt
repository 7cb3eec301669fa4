package org.dalrevio.airlykmm.android.favourite

import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign

/**
 * Centered title of the favourites screen.
 */
internal val favouritesTitleContent: @Composable () -> Unit = {
    Text(
        stringResource(org.dalrevio.airlykmm.android.R.string.main_navigation_favorites_title),
        textAlign = TextAlign.Center
    )
}

/**
 * Text of the add button.
 */
internal val addButtonTextContent: @Composable () -> Unit = {
    Text(stringResource(org.dalrevio.airlykmm.android.R.string.all_add))
}

/**
 * Icon of the add button.
 */
internal val addIconContent: @Composable () -> Unit = {
    Icon(Icons.Filled.Add, contentDescription = "Add icon")
}
