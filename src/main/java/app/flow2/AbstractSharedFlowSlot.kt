package app.flow2

import kotlin.coroutines.Continuation

/**
 * A slot a collector of the flow [F] takes: allocated to a collector, released when it leaves.
 */
internal abstract class AbstractSharedFlowSlot<F> {
    abstract fun tryAllocate(owner: F): Boolean

    /** Frees the slot and gives the continuations to resume afterwards. */
    abstract fun release(owner: F): Array<Continuation<Unit>?>
}

/** Nothing to resume. */
@JvmField
internal val EMPTY_RESUMES = arrayOfNulls<Continuation<Unit>?>(0)
