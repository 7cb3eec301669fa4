/*
 * Shows favourite locations in a lazy list and asks for confirmation before removing one. Tapping
 * an item's favourite icon stores that item in local state, which makes a removal dialog appear.
 * Confirming passes the item to onRemoveConfirm and clears the state, while cancelling or
 * dismissing only clears it. Other item clicks go straight to the caller's callbacks.
 */
package org.dalrevio.airlykmm.android.favourite

import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.VisibilityThreshold
import androidx.compose.animation.core.spring
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.AlertDialog
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.IntOffset
import org.dalrevio.airlykmm.android.commonui.favorite.FavoriteListItem
import org.dalrevio.domain.model.DalrevioPoint
import org.dalrevio.domain.model.FavouriteItem
import org.dalrevio.domain.model.PollutantLayer

/**
 * The opt-in is needed because animateItemPlacement belongs to the experimental foundation API.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun FavoriteList(
    modifier: Modifier = Modifier,
    favorites: List<FavouriteItem>,
    pollutantLayer: PollutantLayer,
    onInterpolatedLabelClicked: () -> Unit,
    onPollutantInfoClicked: () -> Unit,
    onItemClicked: (DalrevioPoint) -> Unit,
    onRemoveConfirm: (FavouriteItem) -> Unit
) {
    // Holds the item awaiting removal, with null meaning no dialog is shown; remember keeps it
    // across recompositions.
    var itemToDelete by remember { mutableStateOf<FavouriteItem?>(null) }

    LazyColumn(
        modifier = modifier
    ) {
        // Keys come from coordinates, so a point at 52.1, 21.0 gets the key "52.1,21.0". Keys must
        // be unique in the list, and stable keys let animateItemPlacement animate rows as the list
        // changes.
        items(
            items = favorites,
            key = { "${it.dalrevioPoint.latitude},${it.dalrevioPoint.longitude}" }
        ) { item ->
            FavoriteListItem(
                modifier = Modifier.animateItemPlacement(
                    animationSpec = spring(
                        stiffness = Spring.StiffnessMediumLow,
                        visibilityThreshold = IntOffset.VisibilityThreshold
                    )
                ),
                item = item,
                pollutantLayer = pollutantLayer,
                onInterpolatedLabelClicked = onInterpolatedLabelClicked,
                onPollutantInfoClicked = onPollutantInfoClicked,
                onItemClicked = onItemClicked,
                onFavoriteIconClicked = { itemToDelete = it }
            )
        }
    }

    // The dialog is shown only while an item is pending, and every button path sets the state back
    // to null to close it.
    itemToDelete?.let { item ->
        AlertDialog(
            onDismissRequest = { itemToDelete = null },
            confirmButton = {
                TextButton(onClick = {
                    onRemoveConfirm(item)
                    itemToDelete = null
                }, content = removeConfirmButtonContent)
            },
            dismissButton = {
                TextButton(onClick = { itemToDelete = null }, content = removeCancelButtonContent)
            },
            text = removeDialogTextContent
        )
    }
}
