@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package libs

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingCommand
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class CoroutinePiecesTest {
    private class Recorder : Continuation<Any?> {
        var result: Result<Any?>? = null
        override val context: CoroutineContext = EmptyCoroutineContext
        override fun resumeWith(result: Result<Any?>) { this.result = result }
    }

    private fun block(body: suspend Any?.() -> Any?) = body as Function2<Any?, Continuation<Any?>, Any?>

    @Test
    fun undispatchedStartRunsAtOnceAndDeliversTheResult() {
        val completion = Recorder()
        var thread: Thread? = null
        Z4.a(block { thread = Thread.currentThread(); "$this!" }, "hi", completion)
        assertSame(Thread.currentThread(), thread)
        assertEquals("hi!", completion.result!!.getOrThrow())
    }

    @Test
    fun undispatchedStartDeliversAThrowAsAFailure() {
        val completion = Recorder()
        val boom = IllegalStateException("boom")
        Z4.a(block { throw boom }, null, completion)
        assertSame(boom, completion.result!!.exceptionOrNull())
    }

    @Test
    fun undispatchedStartLeavesASuspendedBlockToResumeLater() {
        val completion = Recorder()
        var saved: Continuation<Int>? = null
        Z4.a(block { suspendCoroutine<Int> { saved = it } + 1 }, null, completion)
        assertNull(completion.result)
        saved!!.resume(41)
        assertEquals(42, completion.result!!.getOrThrow())
    }

    @Test
    fun onlyTheIgnoringStartAbsorbsTheScopesOwnTimeout() {
        fun timedOutScope(): ScopeCoroutine<Any?> = ScopeCoroutine(EmptyCoroutineContext, Recorder()).also {
            it.cancel(TimeoutCancellationException("timed out", it))
        }
        assertEquals(5, Z4.c(timedOutScope(), null, block { 5 }))
        assertThrows<TimeoutCancellationException> { Z4.b(timedOutScope(), null, block { 5 }) }
        val foreign = ScopeCoroutine(EmptyCoroutineContext, Recorder()).also {
            it.cancel(TimeoutCancellationException("other", null))
        }
        assertThrows<TimeoutCancellationException> { Z4.c(foreign, null, block { 5 }) }
        assertEquals(7, Z4.b(ScopeCoroutine(EmptyCoroutineContext, Recorder()), null, block { 7 }))
    }

    @Test
    fun lazilyStartsOnTheFirstSubscriberAndNeverStops() = runBlocking {
        val started = Class.forName("app.flow.SharingStartedLazily").getDeclaredConstructor()
            .apply { isAccessible = true }.newInstance() as SharingStarted
        val count = MutableStateFlow(0)
        val commands = mutableListOf<SharingCommand>()
        val job = launch(Dispatchers.Unconfined) { started.command(count).toList(commands) }
        assertTrue(commands.isEmpty())
        for (n in listOf(1, 0, 2, 0)) count.value = n
        assertEquals(listOf(SharingCommand.START), commands)
        assertTrue(job.isActive)
        job.cancel()
    }
}
