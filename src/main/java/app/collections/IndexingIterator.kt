@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.collections

import kotlin.collections.throwIndexOverflow

/**
 * Iterator that pairs each element of [iterator] with its index
 */
internal class IndexingIterator<out T>(private val iterator: Iterator<T>) : Iterator<IndexedValue<T>> {
    private var index = 0
    override fun hasNext() = iterator.hasNext()
    override fun next(): IndexedValue<T> {
        // The check reads the old index, so once it wraps past Int.MAX_VALUE the next call throws
        // instead of returning a negative index.
        if (index++ < 0) throwIndexOverflow()
        return IndexedValue(index - 1, iterator.next())
    }
}
