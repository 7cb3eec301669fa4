/*
 * Subclasses keep screen state and send one-off events: emitState replaces the value that
 * collectors of state see, emitEvent queues an event for the events flow, and activate and
 * performAction are the entry points each subclass fills in.
 */
package org.dalrevio.airlykmm.base

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow

/**
 * State is kept in a StateFlow; events are one-off and buffered until the screen collects them.
 */
abstract class BaseViewModel<State, Event, Action>(initialState: State) : ViewModel() {
    private val _state = MutableStateFlow(initialState)
    /**
     * With unlimited capacity, trySend never fails for lack of room, so events wait here until the
     * screen collects them, and receiveAsFlow gives each event to just one collector.
     */
    private val _events = Channel<Event>(Channel.UNLIMITED)

    val state: StateFlow<State> = _state
    val events: Flow<Event> = _events.receiveAsFlow()

    protected val currentState: State get() = _state.value

    protected fun emitState(state: State) {
        _state.value = state
    }

    protected fun emitEvent(event: Event) {
        _events.trySend(event)
    }

    abstract fun activate()

    abstract suspend fun performAction(action: Action)
}
