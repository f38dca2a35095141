/*
 * Collector that runs each downstream emit inside a fixed coroutine context without redispatching.
 * The context's thread-context elements are captured once at construction, so every emit reuses
 * them.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.flow2

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.withContextUndispatched
import kotlinx.coroutines.internal.threadContextElements

internal class UndispatchedContextCollector<T>(
    collector: FlowCollector<T>,
    context: CoroutineContext
) : FlowCollector<T> {
    private val context = context



    private val threadContextElements= threadContextElements(context)

    /**
     * The lambda is built once so that each emit passes the same action object.
     */
    private val action:suspend (value: T) -> Unit={
        collector.emit(it)
    }

    // 在 context 中不经调度地把值交给下游 collector
    override suspend fun emit(value: T) {
        withContextUndispatched(context,value, threadContextElements,action)
    }
}
