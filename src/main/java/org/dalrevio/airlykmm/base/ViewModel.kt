/*
 * Exposes the AndroidX lifecycle viewModelScope under the same name to subclasses of this base.
 */
package org.dalrevio.airlykmm.base

import androidx.lifecycle.viewModelScope as lifecycleViewModelScope

import kotlinx.coroutines.CoroutineScope

abstract class ViewModel: androidx.lifecycle.ViewModel() {
    override fun onCleared() {
        super.onCleared()
    }

    val viewModelScope: CoroutineScope = this.lifecycleViewModelScope
}
