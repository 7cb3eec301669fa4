/*
 * Forwards domain notification topic streams to Firebase Cloud Messaging and holds the point for
 * map navigation. On creation, two coroutines collect topic lists and subscribe or unsubscribe
 * each topic, and they stop when viewModelScope is cancelled.
 */
package org.dalrevio.airlykmm.android

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.messaging.FirebaseMessaging
import io.github.aakira.napier.Napier
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch
import org.dalrevio.airlykmm.infrastructure.helper.MapPointStore
import org.dalrevio.domain.contracts.NotificationTopicsObserver
import org.dalrevio.domain.model.DalrevioPoint

class MainViewModel(
    private val notificationObserver: NotificationTopicsObserver,
    private val mapPointStore: MapPointStore
) : ViewModel() {
    /**
     * Starts as null; StateFlow skips an emit equal to its current value, so navigating twice to
     * an equal point gives one update.
     */
    private val _navigateToMapsEvent = MutableStateFlow<DalrevioPoint?>(null)
    val navigateToMapsEvent: StateFlow<DalrevioPoint?> = _navigateToMapsEvent.asStateFlow()

    init {
        viewModelScope.launch {
            // catch handles only upstream failures; an exception thrown by subscribeToTopic inside
            // collect is not caught here.
            notificationObserver.subscribe()
                .catch { Napier.e("Failed to observe topics to subscribe", it) }
                .collect { topics ->
                    topics.forEach {
                        FirebaseMessaging.getInstance().subscribeToTopic(it)
                    }
                }
        }

        viewModelScope.launch {
            notificationObserver.unsubscribe()
                .catch { Napier.e("Failed to observe topics to unsubscribe", it) }
                .collect { topics ->
                    topics.forEach {
                        FirebaseMessaging.getInstance().unsubscribeFromTopic(it)
                    }
                }
        }
    }

    fun navigateToMaps(point: DalrevioPoint?) {
        viewModelScope.launch {
            // The point is saved before the emit, so a collector reacting to the new value finds
            // it stored; null skips saving but is still emitted.
            point?.let { mapPointStore.savePoint(it) }
            _navigateToMapsEvent.emit(point)
        }
    }

    override fun onCleared() {
        super.onCleared()
        // viewModelScope is cancelled before onCleared runs, so the topic collectors are already
        // stopping when the observer is disposed.
        notificationObserver.dispose()
    }
}
