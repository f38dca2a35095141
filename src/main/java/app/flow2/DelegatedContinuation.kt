/*
 * Wraps a continuation so that it reports a different coroutine context while resumption still
 * goes to the wrapped one. Stack-frame lookups pass through to the delegate's frame.
 */
package app.flow2

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.jvm.internal.CoroutineStackFrame

/**
 * 将恢复调用转发给委托Continuation，并使用指定上下文的Continuation
 */
internal class DelegatedContinuation<in T>(
    private val delegate: Continuation<T>,
    override val context: CoroutineContext
) : Continuation<T> by delegate, CoroutineStackFrame {
    override fun resumeWith(result: Result<T>) {
        delegate.resumeWith(result)
    }

    override val callerFrame: CoroutineStackFrame? 
        get() = delegate as? CoroutineStackFrame

    override fun getStackTraceElement(): StackTraceElement? = null
}
