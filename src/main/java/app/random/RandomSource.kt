/*
 * Defines the contract for random sources and a shared range helper; the companion Default
 * forwards every call to a platform-supplied implementation.
 */
package app.random

import java.io.Serializable

/**
 * Base class for sources of random numbers.
 */
abstract class RandomSource {

    abstract fun nextBits(bitCount: Int): Int

    abstract fun nextInt(): Int

    abstract fun nextIntBelow(until: Int): Int

    abstract fun nextRawLong(): Long

    /**
     * Returns a random [Long] between [from] (inclusive) and [until] (exclusive).
     */
    open fun nextLongInRange(from: Long, until: Long): Long {
        RandomMath.checkRange(from, until)

        val n = until - from

        // A positive n means the range fits in a Long. When until - from overflows, the else
        // branch redraws raw longs until one falls in range.
        if (n > 0) {
            val rnd: Long

            // Powers of two need no rejection: a range of 8 needs 3 random bits. A nonzero nLow
            // means below 2^32, an nHigh other than 1 means above it, and exactly 2^32 takes a
            // full unsigned Int.
            if (n and -n == n) { // n is power of 2
                val nLow = n.toInt()
                val nHigh = (n ushr 32).toInt()
                rnd = when {
                    nLow != 0 -> nextBits(RandomMath.log2(nLow)).toLong() and 0xFFFFFFFFL
                    nHigh != 1 -> (nextBits(RandomMath.log2(nHigh)).toLong() shl 32) +
                            (nextInt().toLong() and 0xFFFFFFFFL)
                    else -> nextInt().toLong() and 0xFFFFFFFFL
                }
            } else {
                var value: Long

                do {
                    // Drops the sign bit, then rejects draws from the last incomplete block of n,
                    // found when bits - value + (n - 1) overflows, so every remainder is equally
                    // likely.
                    val bits = nextRawLong() ushr 1
                    value = bits % n
                } while (bits - value + (n - 1) < 0L)

                rnd = value
            }

            return from + rnd
        } else {
            while (true) {
                val rnd = nextRawLong()
                if (from <= rnd && rnd < until) return rnd
            }
        }
    }

    /**
     * Shared instance that delegates to the platform's default source.
     */
    companion object Default : RandomSource(), Serializable {
        private val defaultImpl: RandomSource = platform.PlatformSupport.implementations.defaultRandom()

        override fun nextInt(): Int = defaultImpl.nextInt()

        override fun nextIntBelow(until: Int): Int = defaultImpl.nextIntBelow(until)

        override fun nextRawLong(): Long = defaultImpl.nextRawLong()

        override fun nextLongInRange(from: Long, until: Long): Long = defaultImpl.nextLongInRange(from, until)

        override fun nextBits(bitCount: Int): Int = defaultImpl.nextBits(bitCount)
    }
}
