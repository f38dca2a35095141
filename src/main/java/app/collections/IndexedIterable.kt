package app.collections

/**
 * Iterable whose iterators pair each element from [iteratorFactory] with its index
 */
internal class IndexedIterable<out T>(private val iteratorFactory: () -> Iterator<T>) : Iterable<IndexedValue<T>> {
    /**
     * Each call builds a fresh inner iterator, so indices restart at zero.
     */
    override fun iterator(): Iterator<IndexedValue<T>> = IndexingIterator(iteratorFactory())
}
