/*
 * Lets a coroutine suspend on a Google Play services Task until the task finishes. A task that is
 * already complete is resolved at once. Otherwise a completion listener resumes the continuation
 * with the result or the exception, or cancels it. The public await passes no token, so cancelling
 * the coroutine leaves the task running.
 */
package app.tasks

import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.Task
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Awaits the completion of the task without blocking a thread, throwing the task's exception,
 * or [CancellationException] when the task was cancelled.
 */

public suspend fun <T> Task<T>.await(): T = awaitTask(null)

private suspend fun <T> Task<T>.awaitTask(cancellationToken: CancellationTokenSource?): T {
    // fast path
    if (isComplete) {
        // Checks for an exception before cancellation, so a failed task rethrows its own error.
        val e = exception
        return if (e == null) {
            if (isCanceled) {
                throw CancellationException("Task $this was cancelled normally.")
            } else {
                result
            }
        } else {
            throw e
        }
    }

    return suspendCancellableCoroutine { cont: CancellableContinuation<T> ->
        addOnCompleteListener(ListenerExecutor) {
            val e = exception
            if (e == null) {
                // Cancelling the continuation makes the caller throw CancellationException, which
                // matches the fast path.
                if (isCanceled) cont.cancel() else cont.resume(result)
            } else {
                cont.resumeWithException(e)
            }
        }
        // Cancellation of the coroutine reaches the task only when a token source is given.
        if (cancellationToken != null)
            cont.invokeOnCancellation { cancellationToken.cancel() }
    }
}
