/*
 * Coroutine scope on a SupervisorJob, so one child's failure does not cancel its siblings.
 */
package org.dalrevio.airlykmm.utils

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlin.coroutines.CoroutineContext

class SupervisorScope(dispatcher: CoroutineDispatcher) : CoroutineScope {
    private val job = SupervisorJob()
    override val coroutineContext: CoroutineContext = job + dispatcher

    fun clear() {
        // Cancels only the children, leaving the job active so the scope can launch again.
        job.children.iterator().forEach { it.cancel() }
    }
}
