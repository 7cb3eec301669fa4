/*
 * Shows the detail bottom sheet for a chosen map point, driven by a MapsDetailViewModel obtained
 * from Koin. MapsDetailScreen gets or creates the model, pushes each new point into it, and passes
 * state and an action callback to MapsDetailScreenContent through Screen. Events coming back from
 * the model are routed to the caller's chart and share callbacks. The content picks a body from
 * the detail state and overlays the favourites limit dialog and the term dialog, whose dismissals
 * are also sent to the model as actions. While loading, placeholder shapes are painted with a
 * faint gradient of the theme's onSurface colour.
 */
package org.dalrevio.airlykmm.android.mapsdetail

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.AlertDialog
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import org.dalrevio.airlykmm.android.Screen
import org.dalrevio.airlykmm.android.commonui.dialog.TermDescriptionDialog
import org.dalrevio.airlykmm.viewmodel.MapsDetailViewModel
import org.dalrevio.domain.model.DalrevioPoint
import org.dalrevio.domain.model.DynamicLinkParams
import org.koin.androidx.compose.getKoin
import org.koin.androidx.compose.getViewModel
import org.koin.core.parameter.parametersOf

@Composable
private fun MapsDetailScreenContent(
    state: MapsDetailViewModel.State,
    performAction: (MapsDetailViewModel.Action) -> Unit
) {
    // Reading the state into a local value lets the `is` check smart-cast it to Data, so
    // detailItem.detail can be read.
    val detailItem = state.detailItem

    if (detailItem is MapsDetailViewModel.DetailItem.Data) {
        MapsBottomSheet(
            item = detailItem.detail,
            weatherData = state.weatherItem,
            isSensorFavorite = state.isFavourite,
            pollutantLayer = state.pollutantLayer,
            showTerm = { term -> performAction(MapsDetailViewModel.Action.ShowTermAction(term)) },
            favouriteClick = { performAction(MapsDetailViewModel.Action.FavouriteClick) },
            shareClick = { performAction(MapsDetailViewModel.Action.ShareClick) },
            chartsClick = { performAction(MapsDetailViewModel.Action.OpenCharts) }
        )
    } else if (detailItem == MapsDetailViewModel.DetailItem.Error) {
        // On error, an empty box fills the available space instead of showing content.
        Box(Modifier.fillMaxSize())
    } else if (detailItem == MapsDetailViewModel.DetailItem.Loading) {
        MapsDetailLoading()
    }

    if (state.showFavouritesLimitDialog) {
        FavouritesLimitDialog { performAction(MapsDetailViewModel.Action.HideFavLimitInfo) }
    }

    // This is composed on every pass with state.infoTerm, and its dismissal sends
    // ShowTermAction(null) to the model.
    TermDescriptionDialog(
        termItem = state.infoTerm,
        { performAction(MapsDetailViewModel.Action.ShowTermAction(null)) }
    )
}

@Composable
fun FavouritesLimitDialog(dismiss: () -> Unit) {
    // Tapping outside the dialog and pressing OK both call the same dismiss callback, so the
    // dialog closes only once the model clears showFavouritesLimitDialog.
    AlertDialog(
        onDismissRequest = { dismiss() },
        confirmButton = {
            TextButton(onClick = { dismiss() }) {
                Text(text = stringResource(android.R.string.ok))
            }
        },
        text = { Text(text = "Favourites limit reached") }
    )
}

@Composable
fun loadingBrush(): Brush = MaterialTheme.colors.onSurface.let {
    // The alpha goes 0.1, then 0.2, then 0.1 across the width, giving a band that is slightly
    // stronger in the middle than at the edges.
    Brush.horizontalGradient(listOf(it.copy(alpha = 0.1f), it.copy(alpha = 0.2f), it.copy(alpha = 0.1f)))
}

fun Modifier.loadingBackground(brush: Brush) = background(brush)

@Composable
fun MapsDetailLoading() {
    Column(modifier = Modifier) {
        // This is a 20dp header bar placed above the placeholder rows.
        Box(modifier = Modifier.fillMaxWidth().padding(12.dp).height(20.dp).loadingBackground(loadingBrush()))

        // Ten rows are drawn, each with an 80dp square and a bar that fills the remaining width.
        val loadingMax = 10

        // Placeholder rows shown while the detail is loading
        (0 until loadingMax).forEach { _ ->
            Row(modifier = Modifier.fillMaxWidth().padding(12.dp)) {
                Box(modifier = Modifier.size(80.dp).loadingBackground(loadingBrush()))
                Spacer(modifier = Modifier.width(12.dp))
                Box(modifier = Modifier.weight(1f).height(80.dp).loadingBackground(loadingBrush()))
            }
        }
    }
}

@Composable
fun MapsDetailScreen(
    mapPoint: DalrevioPoint,
    isSensor: Boolean,
    onClickCharts: (point: DalrevioPoint) -> Unit,
    createDynamicLink: (DynamicLinkParams) -> Unit
) {
    // The model is declared in the UI scope that DalrevioRoot opens ("compose"). Koin uses these
    // parameters only when it first creates the model, so later points arrive
    // through updatePoint.
    val model: MapsDetailViewModel =
        getViewModel(scope = getKoin().getScope("compose"), parameters = { parametersOf(mapPoint, isSensor) })

    // The effect runs again when mapPoint changes and cancels the previous run, so a model kept
    // across points is moved to the new point.
    LaunchedEffect(mapPoint) {
        model.updatePoint(mapPoint, isSensor)
    }

    // OpenCharts and ShareClick events are forwarded to the caller's callbacks, and any event not
    // listed falls to the else branch and is dropped.
    Screen(model, { event ->
        when (event) {
            MapsDetailViewModel.Event.Exit -> TODO()
            is MapsDetailViewModel.Event.OpenCharts -> onClickCharts(event.point)
            is MapsDetailViewModel.Event.ShareClick -> createDynamicLink(event.params)
            else -> {}
        }
    }) { state, performAction ->
        MapsDetailScreenContent(state = state, performAction = performAction)
    }
}
