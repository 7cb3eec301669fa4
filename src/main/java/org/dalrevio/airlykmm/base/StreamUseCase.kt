/*
 * Turns a stream of parameters into a single output flow. invoke pushes parameters, and observe
 * maps the latest ones to a fresh flow from createObservable.
 */
package org.dalrevio.airlykmm.base

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.flatMapLatest

import org.dalrevio.airlykmm.utils.SupervisorScope

abstract class StreamUseCase<out Type, in Params>(dispatcher: CoroutineDispatcher) {
    val coroutineScope = SupervisorScope(dispatcher)

    /**
     * replay = 1 lets a collector that starts after invoke still get the last params. DROP_OLDEST
     * means tryEmit never fails and only the newest value survives.
     */
    private val paramState = MutableSharedFlow<Params>(
        replay = 1,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )

    abstract fun createObservable(params: Params): Flow<Type>

    operator fun invoke(params: Params) {
        paramState.tryEmit(params)
    }

    fun observe(): Flow<Type> {
        // When new params arrive, flatMapLatest cancels collection of the previous flow.
        return paramState.flatMapLatest { createObservable(it) }
    }
}
