/*
 * Renders the favourites tab on top of a FavouriteViewModel. FavouriteScreen passes the view model
 * to the Screen call together with an event handler and a content lambda, and that lambda receives
 * the current state and a performAction callback. The content then shows one of three things: a
 * spinner while nothing has loaded, an empty state that offers the map, or the favourites list
 * with its term dialog. Retry, pull-to-refresh, sorting, selecting, deleting and opening terms are
 * all sent back as Actions, so this code never changes state itself.
 */
package org.dalrevio.airlykmm.android.favourite

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.ExtendedFloatingActionButton
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.SnackbarDuration
import androidx.compose.material.SnackbarResult
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.google.accompanist.swiperefresh.SwipeRefresh
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState
import org.dalrevio.airlykmm.android.MainScreen
import org.dalrevio.airlykmm.android.R
import org.dalrevio.airlykmm.android.Screen
import org.dalrevio.airlykmm.android.commonui.dialog.TermDescriptionDialog
import org.dalrevio.airlykmm.android.commonui.favorite.FavoritesEmptyState
import org.dalrevio.airlykmm.viewmodel.FavouriteViewModel
import org.dalrevio.domain.model.DialogTerm
import timber.log.Timber

/**
 * Shown only once favourites have loaded and the list is empty. SpaceEvenly splits the free height
 * around the illustration and the button. The button does no work of its own and only calls
 * onAddButtonClicked.
 */
@Composable
private fun EmptyState(onAddButtonClicked: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.SpaceEvenly,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        FavoritesEmptyState(
            modifier = Modifier.fillMaxWidth().padding(24.dp)
        )
        ExtendedFloatingActionButton(
            text = addButtonTextContent,
            onClick = { onAddButtonClicked() },
            icon = { Icon(Icons.Filled.Add, contentDescription = null) }
        )
    }
}

/**
 * Of the events, only NavigateToMaps is acted on; any other event type passes through this handler
 * with no effect.
 */
@Composable
fun FavouriteScreen(
    viewModel: FavouriteViewModel,
    navController: NavController
) {
    Screen(
        viewModel,
        { event ->
            if (event is FavouriteViewModel.Event.NavigateToMaps) {
                // The back stack is popped to the dashboard route, and the entries removed are
                // saved. launchSingleTop keeps a second maps entry from stacking on top of an
                // existing one. restoreState brings back any maps state saved by an earlier pop.
                navController.navigate(Screen.Maps.createRoute(MainScreen.Maps)) {
                    launchSingleTop = true
                    restoreState = true
                    popUpTo(Screen.Dashboard.createRoute(MainScreen.Dashboard)) {
                        saveState = true
                    }
                }
            }
        }
    ) { state, performAction ->
        FavouriteScreenContent(state, performAction)
    }
}

/**
 * Holds no state besides the scaffold's snackbar host, so it can be driven directly with any State
 * value and action callback.
 */
@Composable
fun FavouriteScreenContent(
    state: FavouriteViewModel.State,
    performAction: (FavouriteViewModel.Action) -> Unit
) {
    val scaffoldState = rememberScaffoldState()
    val context = LocalContext.current

    // The effect is keyed on the error flag, so it restarts only when the flag changes and not on
    // every recomposition. If the flag turns false while a snackbar is up, the running effect and
    // its showSnackbar call are cancelled.
    LaunchedEffect(state.error) {
        if (state.error) {
            // showSnackbar suspends until the snackbar closes. Tapping the upper-cased retry label
            // returns ActionPerformed, which sends the same Refresh action as pull-to-refresh;
            // letting it time out only logs.
            when (scaffoldState.snackbarHostState.showSnackbar(
                message = context.getString(R.string.errors_connection_error),
                actionLabel = context.getString(R.string.general_retry_label).uppercase(),
                duration = SnackbarDuration.Short
            )) {
                SnackbarResult.Dismissed -> Timber.d("Snackbar dismissed")
                SnackbarResult.ActionPerformed -> {
                    performAction(FavouriteViewModel.Action.Refresh)
                }
            }
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = favouritesTitleContent,
                actions = {
                    FavouriteSortMenu(
                        state.sortingDotVisible,
                        state.sortOption
                    ) { sortOption ->
                        performAction(FavouriteViewModel.Action.SortFavorites(sortOption))
                    }
                }
            )
        },
        scaffoldState = scaffoldState,
    ) { padding ->
        SwipeRefresh(
            state = rememberSwipeRefreshState(state.loading),
            onRefresh = { performAction(FavouriteViewModel.Action.Refresh) }
        ) {
            // favourites are null until the first load finishes
            if (state.favourites == null) {
                // A null list means the first load has not finished, so the spinner sits at the
                // top inside the swipe area.
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.TopCenter
                ) {
                    CircularProgressIndicator(
                        modifier = Modifier.padding(12.dp),
                        color = MaterialTheme.colors.primary
                    )
                }
            } else if (state.favourites.isNullOrEmpty()) {
                // The button sends OpenMaps instead of navigating here; in this code, navigation
                // only happens in response to the NavigateToMaps event.
                EmptyState {
                    performAction(FavouriteViewModel.Action.OpenMaps)
                }
            } else {
                // The !! cannot fail because the null case is handled in the first branch. Both
                // info labels send ShowTermAction, each with a different DialogTerm, so they open
                // the same dialog below with different text.
                FavoriteList(
                    modifier = Modifier.padding(padding),
                    favorites = state.favourites!!,
                    pollutantLayer = state.pollutantLayer,
                    onInterpolatedLabelClicked = {
                        performAction(
                            FavouriteViewModel.Action.ShowTermAction(
                                DialogTerm.INTERPOLATED
                            )
                        )
                    },
                    onPollutantInfoClicked = {
                        performAction(
                            FavouriteViewModel.Action.ShowTermAction(
                                DialogTerm.PM_CALCULATION
                            )
                        )
                    },
                    onItemClicked = { dalrevioPoint ->
                        performAction(FavouriteViewModel.Action.SelectFavorite(point = dalrevioPoint))
                    },
                    onRemoveConfirm = { favouriteItem ->
                        performAction(FavouriteViewModel.Action.DeleteFavorite(item = favouriteItem))
                    },
                )

                // Shows whatever state.infoTerm holds, and dismissing sends ShowTermAction(null)
                // to clear it. Because it sits in the list branch, the dialog can only appear
                // while the list is showing.
                TermDescriptionDialog(
                    termItem = state.infoTerm,
                    dismissDialog = { performAction(FavouriteViewModel.Action.ShowTermAction(null)) }
                )
            }
        }
    }
}
