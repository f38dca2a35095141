/*
 * Maps sizes to compact read-only sets: zero elements give the shared empty set, one a singleton,
 * and larger inputs keep the receiver or toSet's result.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.collections

import kotlin.collections.EmptySet

internal fun <E : Any> Set<E>.optimizeReadOnlySet(): Set<E> {
    return when (size) {
        0 -> emptySet()
        1 -> singletonSet(iterator().next())
        else -> this
    }
}

public fun <E> setOf(vararg elements: E): Set<E> =
        if (elements.size > 0) elements.toSet() else emptySet()

public fun <T> emptySet(): Set<T> = EmptySet
