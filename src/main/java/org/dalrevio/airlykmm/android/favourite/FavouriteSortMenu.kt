/*
 * Shows a sort icon button, which can be badged, that opens a dropdown listing every
 * FavouritesSortOption. Picking an entry closes the menu and passes that option to onSortSelected.
 * The open state lives inside this composable. The chosen option is owned by the caller and comes
 * back in as currentSortOption to mark the active entry.
 */
package org.dalrevio.airlykmm.android.favourite

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDownward
import androidx.compose.material.icons.filled.ArrowUpward
import androidx.compose.material.icons.filled.Circle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import org.dalrevio.airlykmm.android.R
import org.dalrevio.airlykmm.android.commonui.parent.DalrevioBadgeBox
import org.dalrevio.domain.model.FavouritesSortOption

import androidx.compose.ui.text.font.FontWeight

@Composable
fun FavouriteSortMenu(
    showDot: Boolean = false,
    currentSortOption: FavouritesSortOption,
    onSortSelected: (FavouritesSortOption) -> Unit
) {
    // Remembered across recompositions: the button sets it to true, and both an item click and a
    // dismissal set it back to false.
    var expanded by remember { mutableStateOf(false) }

    // showDot is passed as enabled to DalrevioBadgeBox, which wraps the button.
    DalrevioBadgeBox(
        enabled = showDot
    ){
        IconButton(onClick = { expanded = true }) {
            // With a null contentDescription, accessibility services get no label for this button.
            Icon(
                painter = painterResource(org.dalrevio.airlykmm.design.R.drawable.ic_sort),
                modifier = Modifier.size(32.dp),
                contentDescription = null
            )
        }
    }

    // Visibility follows expanded; onDismissRequest only closes the menu and selects nothing.
    DropdownMenu(
        expanded = expanded,
        onDismissRequest = { expanded = false }
    ) {
        // values() returns the enum constants in declaration order, so the menu follows that
        // order. A new constant makes both when expressions below non-exhaustive, so it must be
        // handled before this compiles.
        FavouritesSortOption.values().forEach { availableOption ->
            DropdownMenuItem(
                onClick = {
                    expanded = false
                    onSortSelected(availableOption)
                }
            ) {
                val icon = when (availableOption) {
                    FavouritesSortOption.POLLUTION_INCREASE -> Icons.Filled.ArrowUpward
                    FavouritesSortOption.POLLUTION_DECREASE -> Icons.Filled.ArrowDownward
                    FavouritesSortOption.DEFAULT -> Icons.Filled.Circle
                }

                Icon(
                    imageVector = icon,
                    contentDescription = null,
                    modifier = Modifier.size(24.dp)
                )
                Spacer(modifier = Modifier.width(8.dp))

                val text = when (availableOption) {
                    // Both pollution directions share one label and differ only by icon:
                    // POLLUTION_INCREASE pairs ArrowUpward with the pollution string.
                    FavouritesSortOption.POLLUTION_INCREASE, FavouritesSortOption.POLLUTION_DECREASE ->
                        stringResource(id = R.string.sort_option_pollution)
                    FavouritesSortOption.DEFAULT ->
                        stringResource(id = R.string.sort_option_default)
                }
                // Only the entry equal to currentSortOption gets FontWeight.Bold; a null weight leaves the
                // others at the default.
                Text(
                    text = text,
                    fontWeight = if (availableOption == currentSortOption) FontWeight.Bold else null
                )
            }
        }
    }
}
