/*
 * Renders the charts screen from a ChartsViewModel: state flows down into a stateless content
 * composable, and user actions flow back through ScreenPerformAction, built from the composition's
 * coroutine scope and the model. The Exit event and the system back button both end in
 * navigateBack. The content shows a centered spinner while state.loading is true, otherwise the
 * charts plus a term dialog driven by state.infoTerm.
 */
package org.dalrevio.airlykmm.android.charts

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.flowWithLifecycle
import kotlinx.coroutines.launch
import org.dalrevio.airlykmm.android.ScreenPerformAction
import org.dalrevio.airlykmm.android.commonui.dialog.TermDescriptionDialog
import org.dalrevio.airlykmm.viewmodel.ChartsViewModel

@Composable
fun ChartsScreen(
    viewModel: ChartsViewModel,
    navigateBack: () -> Unit
) {
    // remember without keys keeps the first instance passed in, so a different viewModel on
    // recomposition is ignored.
    val _model = remember { viewModel }
    val coroutineScope = rememberCoroutineScope()
    val lifecycleOwner = LocalLifecycleOwner.current
    // State and events are only collected while the lifecycle is active
    val lifecycleAwareState =
        remember(_model.state, lifecycleOwner) {
            // Keyed remember keeps the same wrapped flow across recompositions; without it each
            // recomposition would build a new flow and restart collection.
            _model.state.flowWithLifecycle(lifecycle = lifecycleOwner.lifecycle)
        }
    val lifecycleAwareEvents =
        remember(_model.events, lifecycleOwner) {
            _model.events.flowWithLifecycle(lifecycle = lifecycleOwner.lifecycle)
        }
    // Keyed on the model, so event collection starts once and is cancelled when the screen leaves
    // composition.
    LaunchedEffect(_model) {
        launch {
            lifecycleAwareEvents.collect {
                when (it) {
                    ChartsViewModel.Event.Exit -> navigateBack()
                }
            }
        }
    }
    // Seeding with the current state value lets the first frame show real state instead of waiting
    // for an emission.
    ChartsScreenContent(
        state = lifecycleAwareState.collectAsState(initial = _model.state.value).value,
        performAction = ScreenPerformAction(coroutineScope, _model),
    )

    // Navigates back directly rather than sending Action.Exit to the model.
    BackHandler { navigateBack() }
}

@Composable
private fun ChartsScreenContent(
    state: ChartsViewModel.State,
    performAction: (ChartsViewModel.Action) -> Unit,
) {
    Scaffold(
        topBar = {
            TopAppBar(
                title = chartsTitle,
                navigationIcon = {
                    IconButton(onClick = {
                        performAction(ChartsViewModel.Action.Exit)
                    }, content = arrowBackIcon)
                }
            )
        },
    ) { padding ->
        when {
            state.loading -> {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(padding),
                    contentAlignment = Alignment.Center
                ) {
                    CircularProgressIndicator(color = MaterialTheme.colors.primary)
                }
            }

            else -> {
                ChartsColumn(state.measurementData, state.temperatureUnit) {
                    // Tapping a term sends it to the model; the dialog below closes by sending
                    // null.
                    performAction(ChartsViewModel.Action.ShowTermAction(it))
                }
                TermDescriptionDialog(termItem = state.infoTerm) {
                    performAction(ChartsViewModel.Action.ShowTermAction(term = null))
                }
            }
        }
    }
}
