package app.collections

/**
 * A map that supplies a value of its own for a key it does not hold, as [getOrFail] asks of it.
 */
interface MapWithDefault<K, out V> : Map<K, V> {
    fun valueOrDefault(key: Any?): V
}
