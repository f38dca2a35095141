package glue

import androidx.datastore.core.CorruptionException
import app.tasks.await
import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.TaskCompletionSource
import datastore.CorruptionHandler
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class TasksTest {
    @Test
    fun awaitGivesTheResultOrThrowsTheFailure() = runBlocking {
        val done = TaskCompletionSource<String>().apply { setResult("ok") }
        assertEquals("ok", done.task.await())
        val failure = IOException("lost")
        val failed = TaskCompletionSource<String>().apply { setException(failure) }
        assertSame(failure, runCatching { failed.task.await() }.exceptionOrNull())
    }

    @Test
    fun awaitThrowsCancellationForACancelledTask() {
        val tokens = CancellationTokenSource()
        val source = TaskCompletionSource<String>(tokens.token)
        tokens.cancel()
        assertThrows(CancellationException::class.java) { runBlocking { source.task.await() } }
    }

    @Test
    fun awaitSuspendsUntilAPendingTaskCompletes() = runBlocking {
        val source = TaskCompletionSource<Int>()
        val waiting = async(start = CoroutineStart.UNDISPATCHED) { source.task.await() }
        assertFalse(waiting.isCompleted)
        source.setResult(7)
        assertEquals(7, waiting.await())

        val tokens = CancellationTokenSource()
        val cancelled = TaskCompletionSource<Int>(tokens.token)
        val cancelledWait = async(start = CoroutineStart.UNDISPATCHED) { runCatching { cancelled.task.await() } }
        tokens.cancel()
        assertTrue(cancelledWait.await().exceptionOrNull() is CancellationException)
    }

    @Test
    fun corruptionHandlerGivesTheProducedData() = runBlocking {
        val corruption = CorruptionException("bad file", null)
        var seen: CorruptionException? = null
        assertEquals("fresh", CorruptionHandler { seen = it; "fresh" }.handleCorruption(corruption))
        assertSame(corruption, seen)
    }
}
