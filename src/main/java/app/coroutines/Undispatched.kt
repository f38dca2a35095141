/*
 * Runs a suspending block at once on the calling thread, with no dispatch, and sends its outcome
 * to a continuation or a scope. startCoroutineUndispatched installs the completion's thread
 * context only for the call, then resumes the completion with the value or the thrown exception.
 * The two scope variants pass the scope itself as the continuation and finish a non-suspended
 * result through makeCompletingOnce. They return COROUTINE_SUSPENDED, return the unboxed final
 * state, or throw. The IgnoreTimeout variant also lets a timeout of its own scope return the
 * block's result.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.unboxState

fun startCoroutineUndispatched(block: Function2<Any?, Continuation<Any?>, Any?>, receiver: Any?, completion: Continuation<Any?>) {
    // The block and every resume use this probed wrapper, so debug probes see the coroutine from
    // its start.
    val probedCompletion = probeCoroutineCreated(completion)
    val result: Any? = try {
        val context: CoroutineContext = completion.context
        // The finally block restores the thread context even when the block throws, before the
        // catch resumes with failure.
        val oldValue = updateThreadContext(context, null)
        try {
            block.invoke(receiver, probedCompletion)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        probedCompletion.resumeWith(Result.failure(e))
        // Returns so the completion is not resumed a second time below.
        return
    }
    // When the block returns COROUTINE_SUSPENDED, completion is not resumed here.
    if (result !== COROUTINE_SUSPENDED) {
        probedCompletion.resumeWith(Result.success(result))
    }
}

/**
 * Block exceptions are wrapped as CompletedExceptionally and pass through scope.makeCompletingOnce; a failed state rethrows its
 * cause.
 */
internal fun startUndispatchedOrReturn(scope: ScopeCoroutine<Any?>, receiver: Any?, block: Function2<Any?, Continuation<Any?>, Any?>): Any? {
    val result: Any? = try {
        // The scope is the continuation, so a later suspension resumes the scope and never the
        // caller directly.
        block.invoke(receiver, scope)
    } catch (e: Throwable) {
        // The exception becomes a state, so the scope still completes through makeCompletingOnce
        // instead of the throw escaping here.
        CompletedExceptionally(e)
    }
    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    val state = scope.makeCompletingOnce(result)
    return when {
        // Children are still running, so the caller suspends and the scope resumes it when they
        // finish.
        state === COMPLETING_WAITING_CHILDREN -> COROUTINE_SUSPENDED
        state is CompletedExceptionally -> throw state.cause
        else -> state.unboxState()
    }
}

internal fun startUndispatchedOrReturnIgnoreTimeout(scope: ScopeCoroutine<Any?>, receiver: Any?, block: Function2<Any?, Continuation<Any?>, Any?>): Any? {
    val result: Any? = try {
        block.invoke(receiver, scope)
    } catch (e: Throwable) {
        CompletedExceptionally(e)
    }
    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    val state = scope.makeCompletingOnce(result)
    if (state === COMPLETING_WAITING_CHILDREN) return COROUTINE_SUSPENDED
    return when (state) {
        is CompletedExceptionally -> {
            val cause = state.cause
            // Only a TimeoutCancellationException whose coroutine is this very scope is absorbed; any
            // other cause is rethrown.
            if (cause !is TimeoutCancellationException || cause.coroutine !== scope) {
                throw cause
            }
            // This is the scope's own timeout, but the block itself failed, so the block's
            // exception wins.
            if (result is CompletedExceptionally) {
                throw result.cause
            }
            result // a timeout of this scope itself returns the block's own result
        }
        else -> state.unboxState()
    }
}
