/*
 * Entry-set base whose final contains and remove forward to the abstract holdsEntry and
 * removeEntry, so subclasses only supply membership and removal logic.
 */
package app.collections2

internal abstract class AbstractEntrySet<K, V> : AbstractMutableSet<Map.Entry<K, V>>() {

    abstract fun holdsEntry(element: Map.Entry<K, V>): Boolean

    abstract fun removeEntry(element: Map.Entry<K, V>): Boolean

    fun containsEntry(element: Map.Entry<K, V>): Boolean = holdsEntry(element)

    final override fun contains(element: Map.Entry<K, V>): Boolean {
        return containsEntry(element)
    }

    final override fun remove(element: Map.Entry<K, V>): Boolean {
        return removeEntry(element)
    }

}
