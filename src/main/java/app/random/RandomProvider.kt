package app.random

import java.util.Random

/**
 * A [RandomSource] that draws every value from the [Random] that [getRandom] gives.
 */
internal abstract class RandomProvider : RandomSource() {
    abstract fun getRandom(): Random

    // The upper bitCount bits of a random int; none when bitCount is 0.
    override fun nextBits(bitCount: Int): Int = (getRandom().nextInt() ushr (32 - bitCount)) and (-bitCount shr 31)

    override fun nextInt(): Int = getRandom().nextInt()

    override fun nextIntBelow(until: Int): Int = getRandom().nextInt(until)

    override fun nextRawLong(): Long = getRandom().nextLong()
}
