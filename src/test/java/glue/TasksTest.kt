/*
 * Checks the coroutine bridge for Play services tasks and the DataStore corruption handler
 * wrapper. The awaiting helper starts await without dispatch and wraps its outcome in a Result. A
 * failure or a cancellation can then be read as a value instead of failing the test coroutine. The
 * tests cover a completed task, a failed task, a cancelled task and a task still pending.
 */
package glue

import androidx.datastore.core.CorruptionException
import app.tasks.await
import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.TaskCompletionSource
import datastore.CorruptionHandler
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.*
import org.junit.Assert.*
import org.junit.Test

class TasksTest {
    /**
     * CoroutineStart.UNDISPATCHED runs the body up to its first suspension before async returns,
     * so by the time isCompleted is checked, await is already waiting on the task.
     */
    private fun <T> CoroutineScope.awaiting(source: TaskCompletionSource<T>) =
        async(start = CoroutineStart.UNDISPATCHED) { runCatching { source.task.await() } }

    @Test
    fun awaitGivesTheResultOrThrowsTheFailureOrCancellation() = runBlocking {
        assertEquals("ok", TaskCompletionSource<String>().apply { setResult("ok") }.task.await())
        val failure = IOException("lost")
        assertSame(failure, awaiting(TaskCompletionSource<String>().apply { setException(failure) }).await().exceptionOrNull())
        // Cancelling the token handed to the TaskCompletionSource cancels its task, and await must
        // surface that as a CancellationException rather than a result.
        val tokens = CancellationTokenSource()
        val cancelled = TaskCompletionSource<String>(tokens.token)
        tokens.cancel()
        assertTrue(awaiting(cancelled).await().exceptionOrNull() is CancellationException)
    }

    @Test
    fun awaitSuspendsUntilAPendingTaskCompletesOrIsCancelled() = runBlocking {
        val source = TaskCompletionSource<Int>()
        val waiting = awaiting(source)
        // This proves the await really suspended on the pending task before setResult completes
        // it.
        assertFalse(waiting.isCompleted)
        source.setResult(7)
        assertEquals(7, waiting.await().getOrThrow())

        val tokens = CancellationTokenSource()
        val cancelledWait = awaiting(TaskCompletionSource<Int>(tokens.token))
        assertFalse(cancelledWait.isCompleted)
        tokens.cancel()
        assertTrue(cancelledWait.await().exceptionOrNull() is CancellationException)
    }

    @Test
    fun corruptionHandlerGivesTheProducedData() = runBlocking {
        val corruption = CorruptionException("bad file", null)
        var seen: CorruptionException? = null
        // The lambda records the exception it receives, so the handler must pass the same instance
        // through and return exactly what the lambda produced.
        assertEquals("fresh", CorruptionHandler { seen = it; "fresh" }.handleCorruption(corruption))
        assertSame(corruption, seen)
    }
}
