package app.collections

import builders.MapBuilder

internal fun <K, V> createMapBuilder(): MutableMap<K, V> = MapBuilder()

internal fun <K, V> MutableMap<K, V>.build(): Map<K, V> {
    // Only maps made by createMapBuilder may be passed; any other MutableMap throws
    // ClassCastException.
    return (this as MapBuilder<K, V>).build()
}

// Capacity for holding expectedSize entries below a 0.75 load factor; negative sizes pass through unchanged.
internal fun mapCapacity(expectedSize: Int): Int {
    return when {
        expectedSize < 0 -> expectedSize
        expectedSize < 3 -> expectedSize + 1
        // For example, 12 gives 12 / 0.75 + 1 = 17; sizes of 2^30 and above are capped at
        // Int.MAX_VALUE.
        expectedSize < 1073741824 -> ((expectedSize / 0.75F) + 1.0F).toInt()
        else -> Int.MAX_VALUE
    }
}

/**
 * Returns an immutable map containing only the specified [pair] as its single entry.
 */
public fun <K, V> singletonMapOf(pair: Pair<K, V>): Map<K, V> = java.util.Collections.singletonMap(pair.first, pair.second)

/**
 * Returns an immutable map holding the first entry of this map.
 */
public fun <K, V> Map<K, V>.toSingletonMap(): Map<K, V> {
    val entry = entries.iterator().next()
    return java.util.Collections.singletonMap(entry.key, entry.value)
}
