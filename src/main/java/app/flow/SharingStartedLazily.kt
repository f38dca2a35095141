/*
 * Turns the subscription count into commands: one START the first time the count exceeds zero, and
 * nothing afterwards.
 */
package app.flow

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingCommand
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flow

/**
 * Starts sharing when the first subscriber appears and **never stops**.
 */
private class SharingStartedLazily : SharingStarted {
    override fun command(subscriptionCount: StateFlow<Int>): Flow<SharingCommand> = flow {
        var started = false
        subscriptionCount.collect {
            // The flag suppresses a second START when the count falls to zero and rises again.
            if (it > 0 && !started) {
                started = true
                emit(SharingCommand.START)
            }
        }
    }

    override fun toString() = "SharingStarted.Lazily"
}
