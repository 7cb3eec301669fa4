package org.dalrevio.airlykmm.android.favourite

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Sort
import androidx.compose.runtime.Composable

/**
 * Icon that opens the favourites sort menu.
 */
internal val sortIconContent: @Composable () -> Unit = {
    Icon(Icons.Filled.Sort, contentDescription = "Sort icon")
}
