/*
 * Supplies the activity's default ViewModel factory to ViewModelLazy when it is asked for.
 */
package org.dalrevio.ui_widget.favorite

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ViewModelFactoryProvider(
    private val activity: ComponentActivity,
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
