/*
 * Declares an observer of notification topic sets, with separate Flows for subscribe and
 * unsubscribe, plus dispose and a scope.
 */
package org.dalrevio.domain.contracts

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

interface NotificationTopicsObserver {
    val scope: CoroutineScope

    fun dispose()
    fun subscribe(): Flow<Set<String>>
    fun unsubscribe(): Flow<Set<String>>
}
