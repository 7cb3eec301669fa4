/*
 * Ties an intent holder's observer subscriptions to a lifecycle: once added as an observer of the
 * owner's lifecycle, it disposes the intent observers when the owner is destroyed and then
 * unregisters itself.
 */
package eu.dalrevio.android.mvi

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import mvistore.Intent
import mvistore.IntentHolder
import mvistore.Result
import mvistore.State

class RemoveIntentObserversOnDestroy(
        val intentHolder: IntentHolder<State, Intent, Any, Result>,
        val lifecycleOwner: LifecycleOwner
) : LifecycleObserver {
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Disposal runs first, so the subscriptions end even though this observer is removed right
        // after.
        intentHolder.intentObservers.dispose()
        // Stop observing the owner's lifecycle once it is destroyed
        lifecycleOwner.lifecycle.removeObserver(this)
    }
}
