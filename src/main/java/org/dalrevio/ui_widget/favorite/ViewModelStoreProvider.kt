/*
 * Supplies the activity's ViewModelStore to ViewModelLazy when it is asked for.
 */
package org.dalrevio.ui_widget.favorite

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProvider(
    private val activity: ComponentActivity,
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
