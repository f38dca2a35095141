/*
 * Exercises the low-level undispatched coroutine starts and a SharingStarted policy. Visibility
 * checks are suppressed so the tests can build a ScopeCoroutine directly and cast suspend lambdas
 * to raw functions. Recorder serves as the completion continuation. Each case can then check
 * synchronously whether the coroutine finished, failed or is still suspended.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package libs

import app.coroutines.startCoroutineUndispatched
import app.coroutines.startUndispatchedOrReturn
import app.coroutines.startUndispatchedOrReturnIgnoreTimeout
import kotlin.coroutines.*
import kotlinx.coroutines.*
import kotlinx.coroutines.flow.*
import kotlinx.coroutines.internal.ScopeCoroutine
import org.junit.Assert.*
import org.junit.Test

class CoroutinePiecesTest {
    /**
     * Keeps the last result it was resumed with; null means it has not been resumed yet.
     */
    private class Recorder : Continuation<Any?> {
        var result: Result<Any?>? = null
        override val context: CoroutineContext = EmptyCoroutineContext
        override fun resumeWith(result: Result<Any?>) { this.result = result }
    }

    /**
     * At runtime a suspend lambda with a receiver is also a function of receiver and continuation,
     * which is the shape the start helpers accept.
     */
    private fun block(body: suspend Any?.() -> Any?) = body as Function2<Any?, Continuation<Any?>, Any?>

    @Test
    fun undispatchedStartRunsAtOnceAndDeliversResultsThrowsAndLaterResumes() {
        val done = Recorder()
        var thread: Thread? = null
        // "hi" becomes the lambda's receiver, so the result is "hi!"; the thread check shows the
        // body ran on the caller's thread.
        startCoroutineUndispatched(block { thread = Thread.currentThread(); "$this!" }, "hi", done)
        assertSame(Thread.currentThread(), thread)
        assertEquals("hi!", done.result!!.getOrThrow())

        val failed = Recorder()
        val boom = IllegalStateException("boom")
        startCoroutineUndispatched(block { throw boom }, null, failed)
        assertSame(boom, failed.result!!.exceptionOrNull())

        val later = Recorder()
        var saved: Continuation<Int>? = null
        // The body suspends and saves its continuation, so nothing completes until resume(41),
        // after which the body adds 1 and delivers 42.
        startCoroutineUndispatched(block { suspendCoroutine<Int> { saved = it } + 1 }, null, later)
        assertNull(later.result)
        saved!!.resume(41)
        assertEquals(42, later.result!!.getOrThrow())
    }

    @Test
    fun onlyTheIgnoringStartAbsorbsTheScopesOwnTimeout() {
        // own decides whether the timeout names this scope as its coroutine, and that decides
        // whether the ignoring start treats it as the scope's own timeout.
        fun scope(timedOut: Boolean, own: Boolean = true): ScopeCoroutine<Any?> =
            ScopeCoroutine(EmptyCoroutineContext, Recorder()).also {
                if (timedOut) (it as Job).cancel(TimeoutCancellationException("timed out", it.takeIf { own }))
            }
        // An untimed scope returns the block's value. A timeout owned by the scope is absorbed
        // only by the ignoring variant. A timeout from elsewhere is thrown by both variants.
        assertEquals(7, startUndispatchedOrReturn(scope(false), null, block { 7 }))
        assertEquals(5, startUndispatchedOrReturnIgnoreTimeout(scope(true), null, block { 5 }))
        assertThrows<TimeoutCancellationException> { startUndispatchedOrReturn(scope(true), null, block { 5 }) }
        assertThrows<TimeoutCancellationException> { startUndispatchedOrReturnIgnoreTimeout(scope(true, own = false), null, block { 5 }) }
    }

    @Test
    fun lazilyStartsOnTheFirstSubscriberAndNeverStops() = runBlocking {
        // The class is loaded by name and its private constructor is opened by reflection.
        val started = Class.forName("app.flow.SharingStartedLazily").getDeclaredConstructor()
            .apply { isAccessible = true }.newInstance() as SharingStarted
        val count = MutableStateFlow(0)
        val commands = mutableListOf<SharingCommand>()
        // Unconfined runs the collector immediately, so commands accumulate synchronously as count
        // changes.
        val job = launch(Dispatchers.Unconfined) { started.command(count).toList(commands) }
        assertTrue(commands.isEmpty())
        // For subscriber counts 1, 0, 2, 0, only the first rise yields START; the drops to zero
        // never yield STOP, and later rises add nothing.
        for (n in listOf(1, 0, 2, 0)) count.value = n
        assertEquals(listOf(SharingCommand.START), commands)
        assertTrue(job.isActive)
        job.cancel()
    }
}
