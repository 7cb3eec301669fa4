/*
 * Shows the notification center settings screen by feeding the view model's state into
 * NotificationCenterScaffold and routing the scaffold's actions back to the view model. State and
 * events are collected only while the lifecycle is active. A NavigateBack event pops the
 * navigation back stack.
 */
package org.dalrevio.airlykmm.android.settings.notificationcenter

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.flowWithLifecycle
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import org.dalrevio.airlykmm.android.settings.notificationcenter.ui.NotificationCenterScaffold
import org.dalrevio.airlykmm.viewmodel.NotificationCenterViewModel
import androidx.navigation.NavController

@Composable
fun NotificationCenterScreen(viewModel: NotificationCenterViewModel, navController: NavController) {
    val model = remember { viewModel }
    val coroutineScope = rememberCoroutineScope()
    val lifecycleOwner = LocalLifecycleOwner.current

    // flowWithLifecycle stops collection when the lifecycle falls below STARTED and restarts it on
    // return; remember keeps the same wrapped flow across recompositions until the flow or owner
    // changes.
    val stateFlow: Flow<NotificationCenterViewModel.State> =
        remember(model.state, lifecycleOwner) {
            model.state.flowWithLifecycle(
                lifecycleOwner.lifecycle
            )
        }
    val eventsFlow: Flow<NotificationCenterViewModel.Event> =
        remember(model.events, lifecycleOwner) {
            model.events.flowWithLifecycle(
                lifecycleOwner.lifecycle
            )
        }

    // This is keyed on model, so event collection survives recompositions and restarts only for a
    // different view model.
    LaunchedEffect(model) {
        launch {
            eventsFlow.collect { event ->
                when (event) {
                    NotificationCenterViewModel.Event.NavigateBack -> navController.popBackStack()
                }
            }
        }
    }

    // The view model's current state value seeds the first frame, so nothing is blank before the
    // wrapped flow emits.
    val state by stateFlow.collectAsState(model.state.value)
    // Each action runs in a coroutine tied to this composition and is cancelled when the screen
    // leaves it.
    NotificationCenterScaffold(state) { action ->
        coroutineScope.launch { model.performAction(action) }
    }
}
