// Stand-in for Google Play services tasks (com.google.android.gms:play-services-tasks, served only as an
// Android AAR): a task completed once through its TaskCompletionSource (a result, a failure, or cancelled
// through the CancellationToken it was made with); its listeners run on their executors when it completes.
package com.google.android.gms.tasks

import java.util.concurrent.Executor

/**
 * A task completes once, by result, failure or token cancel; listeners added earlier run on their
 * executors then, and later ones run at once.
 */
fun interface OnCompleteListener<TResult> {
    fun onComplete(task: Task<TResult>)
}

abstract class Task<TResult> {
    abstract val isComplete: Boolean
    abstract val isCanceled: Boolean
    abstract val exception: Exception?
    abstract val result: TResult

    abstract fun addOnCompleteListener(executor: Executor, listener: OnCompleteListener<TResult>): Task<TResult>
}

class CancellationToken internal constructor() {
    internal val listeners = mutableListOf<() -> Unit>()
}

class CancellationTokenSource {
    val token = CancellationToken()

    fun cancel() {
        token.listeners.forEach { it() }
    }
}

class TaskCompletionSource<TResult>() {
    private val completable = CompletableTask<TResult>()
    val task: Task<TResult> get() = completable

    constructor(token: CancellationToken) : this() {
        token.listeners += { completable.complete(null, null, true) }
    }

    fun setResult(result: TResult) {
        check(completable.complete(result, null, false)) { "Task is already complete" }
    }

    fun setException(e: Exception) {
        check(completable.complete(null, e, false)) { "Task is already complete" }
    }
}

private class CompletableTask<TResult> : Task<TResult>() {
    private var done = false
    private var canceled = false
    private var failure: Exception? = null
    private var value: Any? = null
    private val listeners = mutableListOf<Pair<Executor, OnCompleteListener<TResult>>>()

    override val isComplete get() = synchronized(this) { done }
    override val isCanceled get() = synchronized(this) { canceled }
    override val exception get() = synchronized(this) { failure }

    /**
     * In this stub the getter returns the stored value, null when unfinished or failed, where Play
     * services throws instead.
     */
    @Suppress("UNCHECKED_CAST")
    override val result: TResult get() = synchronized(this) { value as TResult }

    override fun addOnCompleteListener(executor: Executor, listener: OnCompleteListener<TResult>): Task<TResult> {
        val runNow = synchronized(this) { done.also { if (!it) listeners += executor to listener } }
        if (runNow) executor.execute { listener.onComplete(this) }
        return this
    }

    fun complete(result: Any?, e: Exception?, cancel: Boolean): Boolean {
        val waiting = synchronized(this) {
            if (done) return false
            done = true
            value = result
            failure = e
            canceled = cancel
            listeners.toList().also { listeners.clear() }
        }
        waiting.forEach { (executor, listener) -> executor.execute { listener.onComplete(this) } }
        return true
    }
}
