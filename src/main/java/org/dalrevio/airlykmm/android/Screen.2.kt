package org.dalrevio.airlykmm.android

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.flowWithLifecycle
import kotlinx.coroutines.launch
import org.dalrevio.airlykmm.base.BaseViewModel

@Composable
fun <VM, State, Event, Action> Screen(
    viewModel: VM,
    onEvent: (event: Event) -> Unit,
    content: @Composable (
        state: State,
        onAction: (action: Action) -> Unit
    ) -> Unit
) where VM : BaseViewModel<State, Event, Action> {
    val scope = rememberCoroutineScope()
    // Only the first viewModel passed is kept; later arguments are ignored.
    val rememberedViewModel = remember { viewModel }

    val lifecycleOwner = LocalLifecycleOwner.current

    val lifecycleAwareStateFlow = remember(
        rememberedViewModel.state,
        lifecycleOwner
    ) {
        // Emits only while the lifecycle is at least STARTED, then resumes on restart.
        rememberedViewModel.state.flowWithLifecycle(
            lifecycleOwner.lifecycle
        )
    }

    val lifecycleAwareEvents = remember(
        rememberedViewModel.events,
        lifecycleOwner
    ) {
        rememberedViewModel.events.flowWithLifecycle(
            lifecycleOwner.lifecycle
        )
    }
    
    // Keyed on the view model only, so this collector starts once and keeps the first onEvent and
    // event flow.
    LaunchedEffect(rememberedViewModel) {
        launch { lifecycleAwareEvents.collect { onEvent(it) } }
    }

    // Seeded with the current value so the first frame shows real state.
    val state by lifecycleAwareStateFlow.collectAsState(rememberedViewModel.state.value)

    content(state) { action ->
        scope.launch {
            rememberedViewModel.performAction(action)
        }
    }
}
