package builders

import java.util.Collections

/**
 * A mutable map that is filled and then frozen by [build]; the built map is a read-only view of it.
 */
internal class MapBuilder<K, V> private constructor(private val backing: MutableMap<K, V>) : MutableMap<K, V> by backing {
    constructor() : this(LinkedHashMap())

    fun build(): Map<K, V> = Collections.unmodifiableMap(backing)
}
