/*
 * Base class for one-shot operations that return a Result and own a supervisor-backed scope.
 */
package org.dalrevio.airlykmm.base

import kotlinx.coroutines.CoroutineDispatcher

import org.dalrevio.airlykmm.utils.SupervisorScope

abstract class UseCase<Type, in Params>(dispatcher: CoroutineDispatcher) {
    val coroutineScope = SupervisorScope(dispatcher)

    abstract suspend fun run(params: Params): Result<Type>
}
