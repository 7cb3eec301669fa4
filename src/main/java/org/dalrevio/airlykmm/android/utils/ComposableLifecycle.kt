/*
 * Forwards each lifecycle event of a LifecycleOwner to a callback for as long as the calling
 * composable stays in composition.
 */
package org.dalrevio.airlykmm.android.utils

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

@Composable
fun ComposableLifecycle(
    lifeCycleOwner: LifecycleOwner = LocalLifecycleOwner.current,
    onEvent: (source: LifecycleOwner, event: Lifecycle.Event) -> Unit,
) {
    // Keyed on the owner, so a new owner removes the observer from the old lifecycle and registers
    // a fresh one, and onDispose unregisters it when the composable leaves.
    DisposableEffect(lifeCycleOwner) {
        val observer = LifecycleEventObserver { source, event -> onEvent(source, event) }
        lifeCycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifeCycleOwner.lifecycle.removeObserver(observer)
        }
    }
}
