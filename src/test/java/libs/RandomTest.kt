/*
 * Tests RandomSource's long-range drawing with a scripted source. Its bit draws are all ones and
 * its raw longs come from a fixed list, so each expected value follows by arithmetic. The last
 * test checks that PlatformRandom stays in range and keeps one generator per thread.
 */
package libs

import app.random.PlatformRandom
import app.random.RandomSource
import org.junit.Assert.*
import org.junit.Test
import kotlin.concurrent.thread

class RandomTest {
    /** Gives all-ones bits and the raw longs it is handed, in order. */
    private class Scripted(vararg val raws: Long) : RandomSource() {
        /**
         * This is the index of the next raw long; reading past the list throws.
         */
        var next = 0
        override fun nextBits(bitCount: Int) = ((1L shl bitCount) - 1).toInt()
        override fun nextInt() = -1
        override fun nextIntBelow(until: Int) = until - 1
        override fun nextRawLong() = raws[next++]
    }

    @Test
    fun powerOfTwoRangesUseExactlyTheirBits() {
        // A range of 8 is a power of two, so three all-ones bits give 7, and 10 + 7 = 17.
        assertEquals(17L, Scripted().nextLongInRange(10, 18))
        // A 2^32 range takes exactly 32 one bits, and 2^33 needs more than 32, giving 2^33 − 1.
        assertEquals(0xFFFFFFFFL, Scripted().nextLongInRange(0, 1L shl 32))
        assertEquals((1L shl 33) - 1, Scripted().nextLongInRange(0, 1L shl 33))
    }

    /**
     * The second raw value, 46, shifted right one bit gives 23, and 23 mod 10 = 3, hence 103.
     */
    @Test
    fun otherRangesRejectTheLastPartialBlockAndOverflowingRangesDrawUntilInside() {
        // -1 gives bits = Long.MAX_VALUE, which falls in the partial block of 10 and is drawn again.
        assertEquals(103L, Scripted(-1L, 46L).nextLongInRange(100, 110))
        // The full range is too wide for a Long span; Long.MAX_VALUE is outside [MIN, MAX), so it
        // is drawn again and 5 is kept.
        assertEquals(5L, Scripted(Long.MAX_VALUE, 5L).nextLongInRange(Long.MIN_VALUE, Long.MAX_VALUE))
        assertEquals("Random range is empty: [5, 5).",
            assertThrows<IllegalArgumentException> { Scripted().nextLongInRange(5, 5) }.message)
    }

    @Test
    fun platformRandomStaysInRangeWithOneGeneratorPerThread() {
        val random = PlatformRandom()
        repeat(200) {
            assertTrue(random.nextLongInRange(-3, 4) in -3L until 4L)
            assertTrue(random.nextBits(4) in 0..15)
            assertTrue(RandomSource.Default.nextLongInRange(1, 3) in 1L until 3L)
        }
        // A generator fetched on another thread must be a different instance.
        var other: java.util.Random? = null
        thread { other = random.getRandom() }.join()
        assertNotSame(random.getRandom(), other)
    }
}
