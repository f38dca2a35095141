package app.random

/**
 * Range checks and bit arithmetic shared by the random sources.
 */
internal object RandomMath {
    /** Throws when [from] until [until] holds no value. */
    fun checkRange(from: Long, until: Long) {
        require(until > from) { "Random range is empty: [$from, $until)." }
    }

    /** The base-2 logarithm of a positive [value], rounded down. */
    fun log2(value: Int): Int = 31 - Integer.numberOfLeadingZeros(value)
}
