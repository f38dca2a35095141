/*
 * Lets one coroutine suspend in await until another calls wakeWaiter, and remembers a wake-up that
 * arrives before the waiter. Each transition is a read or compare-and-set on one atomic state, so
 * both sides can race without locks.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.flow

import app.flow2.AbstractSharedFlowSlot
import app.flow2.EMPTY_RESUMES
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.atomicfu.atomic
import kotlinx.coroutines.flow.SharedFlowImpl
import kotlinx.coroutines.suspendCancellableCoroutine

private class FlowSlot : AbstractSharedFlowSlot<SharedFlowImpl<*>>() {
    // null: free slot; EMPTY: allocated and idle; CANCELLED: wake-up pending; otherwise the waiting continuation
    private val _state = atomic<Any?>(null)

    override fun tryAllocate(owner: SharedFlowImpl<*>): Boolean {
        if (_state.value != null) return false // not free
        _state.value = SlotStates.EMPTY
        return true
    }

    override fun release(owner: SharedFlowImpl<*>): Array<Continuation<Unit>?> {
        _state.value = null
        return EMPTY_RESUMES
    }

    suspend fun await() {
        suspendCancellableCoroutine<Unit> {
            // The CAS fails when the state is CANCELLED (a wake-up is already pending) or null
            // (the slot is freed); in either case the coroutine resumes at once instead of
            // suspending.
            if (!_state.compareAndSet(SlotStates.EMPTY, it)) it.resume(Unit)
        }
    }

    fun wakeWaiter() {
        while (true) { // CAS loop
            val state = _state.value
            when {
                state == null -> return
                state === SlotStates.CANCELLED -> return
                state === SlotStates.EMPTY -> {
                    // There is no waiter yet, so the wake-up is recorded and the next await
                    // returns immediately.
                    if (_state.compareAndSet(state, SlotStates.CANCELLED)) return
                }
                else -> if (_state.compareAndSet(state, SlotStates.EMPTY)) {
                    (state as Continuation<Unit>).resume(Unit)
                    return
                }
            }
        }
    }

    /**
     * Resets the state to EMPTY and reports whether a wake-up was pending; the !! throws on a
     * freed slot.
     */
    fun takeCancelled(): Boolean = _state.getAndSet(SlotStates.EMPTY)!! === SlotStates.CANCELLED
}
