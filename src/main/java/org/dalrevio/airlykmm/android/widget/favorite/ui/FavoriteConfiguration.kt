/*
 * Shows a full-screen surface whose content is picked from the FavoriteConfigurationViewState: an
 * error view, a loading view, an empty-state message, or the list of favourites. Every user
 * interaction is turned into a FavouriteListActions value and passed to actioner; nothing here
 * changes the state itself. The term dialog sits beside that content and is driven only by
 * state.infoTerm.
 */
package org.dalrevio.airlykmm.android.widget.favorite.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import org.dalrevio.airlykmm.android.commonui.dialog.TermDescriptionDialog
import org.dalrevio.airlykmm.android.commonui.favorite.FavoritesEmptyState
import org.dalrevio.airlykmm.android.commonui.favorite.FavoritesLoadingState
import org.dalrevio.airlykmm.android.commonui.view.ErrorState
import org.dalrevio.airlykmm.android.widget.favorite.FavoriteConfigurationViewState
import org.dalrevio.airlykmm.android.widget.favorite.FavouriteListActions
import org.dalrevio.domain.model.DialogTerm

@Composable
fun FavoriteConfigurationScaffold(
    state: FavoriteConfigurationViewState,
    actioner: (FavouriteListActions) -> Unit,
) {
    Surface(
        Modifier
            .fillMaxSize()
            .background(MaterialTheme.colors.background)
    ) {
        // Branch order sets priority: with error and refreshing both true, only ErrorState shows,
        // and the empty message appears only once refreshing is false.
        when {
            state.error -> ErrorState()
            state.refreshing -> FavoritesLoadingState()
            state.favorites.isEmpty() -> FavoritesEmptyState(
                Modifier
                    .fillMaxSize()
                    .padding(horizontal = 24.dp)
            )
            else -> FavoriteLocationsList(
                favorites = state.favorites,
                pollutantLayer = state.pollutantLayer,
                onInterpolatedLabelClicked = { actioner(FavouriteListActions.ShowTermAction(DialogTerm.INTERPOLATED)) },
                onPollutantInfoClicked = { actioner(FavouriteListActions.ShowTermAction(DialogTerm.PM_CALCULATION)) },
                onItemClicked = { actioner(FavouriteListActions.SelectFavourite(it)) }
            )
        }

        // Composed after the when, so it is present in every branch; dismissing sends
        // ShowTermAction(null), the same action that opens it with a term.
        TermDescriptionDialog(
            termItem = state.infoTerm,
            dismissDialog = { actioner(FavouriteListActions.ShowTermAction(null)) }
        )
    }
}
