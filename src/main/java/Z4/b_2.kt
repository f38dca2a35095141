@file:JvmName("b_2")

package Z4

import A4.d_2
import A4.g_2
import I4.p_2
import T4.D0_2
import Y4.A_2
import Y4.I_2
import kotlin.coroutines.jvm.internal.h_2
import kotlinx.coroutines.TimeoutCancellationException
import w4.q_2
import w4.r_2

/**
 * Exceptions thrown by the block are delivered to completion as a failure, not thrown to the
 * caller.
 */
fun a(block: p_2, receiver: Any?, completion: d_2) {
    val probedCompletion = h_2.a(completion)
    val result: Any? = try {
        val context: g_2 = completion.context
        val oldValue = I_2.c(context, null)
        try {
            block.invoke(receiver, probedCompletion)
        } finally {
            // Restores the value saved from the context whether the block returns or throws.
            I_2.a(context, oldValue)
        }
    } catch (e: Throwable) {
        probedCompletion.resumeWith(q_2.b(r_2.a(e)))
        return
    }
    // When the block returns the value from B4.b_2.e(), completion is not resumed here.
    if (result !== B4.b_2.e()) {
        probedCompletion.resumeWith(q_2.b(result))
    }
}

/**
 * Block exceptions are wrapped as T4.A_2 and pass through scope.l0; a failed state rethrows its
 * cause.
 */
fun b(scope: A_2, receiver: Any?, block: p_2): Any? {
    val result: Any? = try {
        block.invoke(receiver, scope)
    } catch (e: Throwable) {
        T4.A_2(e)
    }
    if (result === B4.b_2.e()) return B4.b_2.e()
    val state = scope.l0(result)
    return when {
        state === D0_2.b -> B4.b_2.e()
        state is T4.A_2 -> throw state.a
        else -> D0_2.h(state)
    }
}

fun c(scope: A_2, receiver: Any?, block: p_2): Any? {
    val result: Any? = try {
        block.invoke(receiver, scope)
    } catch (e: Throwable) {
        T4.A_2(e)
    }
    if (result === B4.b_2.e()) return B4.b_2.e()
    val state = scope.l0(result)
    if (state === D0_2.b) return B4.b_2.e()
    return when (state) {
        is T4.A_2 -> {
            val cause = state.a
            // Only a TimeoutCancellationException whose a is this very scope is absorbed; any
            // other cause is rethrown.
            if (cause !is TimeoutCancellationException || cause.a !== scope) {
                throw cause
            }
            if (result is T4.A_2) {
                throw result.a
            }
            result // a timeout of this scope itself returns the block's own result
        }
        else -> D0_2.h(state)
    }
}
