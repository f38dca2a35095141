/*
 * Pins down the behaviour of the collection helpers. Each test builds small inputs and checks
 * order, contents, read-only results and the exceptions thrown. Iteration order is compared
 * through toList, so a helper that kept its values but lost insertion order would still fail.
 */
package libs

import app.collections.*
import app.collections2.*
import org.junit.Assert.*
import org.junit.Test

class CollectionsTest {
    @Test
    fun indexedIterationPairsElementsWithIndicesAndRestartsPerIterator() {
        val iterable = IndexedIterable { listOf("a", "b").iterator() }
        val expected = listOf(IndexedValue(0, "a"), IndexedValue(1, "b"))
        assertEquals(expected, iterable.toList())
        assertEquals(expected, iterable.toList())
    }

    @Test
    fun mapBuildersAndCapacity() {
        val builder = createMapBuilder<String, Int>()
        builder["b"] = 2
        builder["a"] = 1
        val map = builder.build()
        // Keys come back in insertion order, b before a.
        assertEquals(listOf("b", "a"), map.keys.toList())
        // The cast exists only to attempt a write; the built map must refuse it.
        assertThrows<UnsupportedOperationException> { (map as MutableMap<String, Int>)["c"] = 3 }
        assertEquals(mapOf(1 to "x"), singletonMapOf(1 to "x"))
        // On the two-entry map, toSingletonMap keeps just the first entry, b to 2.
        assertEquals(mapOf("b" to 2), map.toSingletonMap())
        // A negative size stays as it is, 2 becomes 3, 12 becomes 17 (which matches 12 / 0.75 +
        // 1), and 2^30 saturates at Int.MAX_VALUE.
        assertEquals(listOf(-1, 3, 17, Int.MAX_VALUE), listOf(-1, 2, 12, 1 shl 30).map(::mapCapacity))
    }

    @Test
    fun getOrFailGivesStoredNullsAndDefaultsButThrowsForAMissingKey() {
        val map = mapOf("a" to 1, "n" to null)
        assertEquals(1, map.getOrFail("a"))
        // A stored null is returned as null rather than treated as a missing key.
        assertNull(map.getOrFail("n"))
        assertEquals("Key z is missing in the map.", assertThrows<NoSuchElementException> { map.getOrFail("z") }.message)
        // The object holds no entries, so getOrFail falls through to valueOrDefault, and "abc"
        // yields its length, 3.
        val withDefault = object : MapWithDefault<String, Int>, Map<String, Int> by emptyMap() {
            override fun valueOrDefault(key: Any?) = "$key".length
        }
        assertEquals(3, withDefault.getOrFail("abc"))
    }

    @Test
    fun setBuildersAndPlusMinusKeepOrder() {
        // setOf drops the repeated 3 but keeps first-seen order.
        assertEquals(listOf(3, 1, 2), setOf(3, 1, 3, 2).toList())
        // An empty set optimises to emptySet and a single-element set to setOf.
        assertEquals(emptySet<Int>(), linkedSetOf<Int>().optimizeReadOnlySet())
        assertEquals(setOf(5), linkedSetOf(5).optimizeReadOnlySet())
        val set = linkedSetOf(1, 2, 3)
        assertEquals(listOf(1, 3), (set - 2).toList())
        assertEquals(listOf(1, 2, 3, 4), (set + 4).toList())
        // Adding an element that is already present leaves the order and contents unchanged.
        assertEquals(listOf(1, 2, 3), (set + 1).toList())
        // Adding a list appends only the new elements, 5 then 4, in list order.
        assertEquals(listOf(1, 2, 3, 5, 4), (set + listOf(5, 2, 4)).toList())
    }

    @Test
    fun arrayHelpersCreateCopyAndClear() {
        assertArrayEquals(arrayOf(null, null), createArray(2))
        assertThrows<IllegalArgumentException> { createArray(-1) }
        val array: Array<Any?> = arrayOf(1, 2, 3, 4)
        // Copying to a larger size pads the new slot with null.
        assertArrayEquals(arrayOf(1, 2, 3, 4, null), array.copyArray(5))
        // clearRange(1, 3) nulls indices 1 and 2, because the end index is exclusive.
        array.clearRange(1, 3)
        assertArrayEquals(arrayOf(1, null, null, 4), array)
    }
}

/**
 * Reified shortcut over JUnit's assertThrows that returns the caught exception, so callers can
 * check its message; other test classes in this package use it too.
 */
inline fun <reified T : Throwable> assertThrows(noinline block: () -> Unit): T =
    assertThrows(T::class.java, block)
