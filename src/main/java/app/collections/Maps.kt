package app.collections

/**
 * Returns the value for the given key, or throws an exception if there is
 * no such key in the map.
 *
 * A [MapWithDefault] supplies the value for the given key itself.
 *
 * @throws NoSuchElementException when the map doesn't contain a value for the specified key.
 */
public fun <K, V> Map<out K, V>.getOrFail(key: K): V {
    if (this is MapWithDefault) {
        return this.valueOrDefault(key)
    }
    val value = get(key)
    // An existing key mapped to null returns null; only an absent key throws.
    if (value == null && !containsKey(key)) {
        throw NoSuchElementException("Key $key is missing in the map.")
    }
    @Suppress("UNCHECKED_CAST")
    return value as V
}
