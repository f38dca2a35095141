/*
 * Helpers for untyped nullable arrays: create with a non-negative size, resize by copy, and null
 * out single slots or ranges.
 */
package app.collections2

internal fun createArray(capacity: Int): Array<Any?> {
    require(capacity >= 0) { "capacity must be non-negative." }
    return arrayOfNulls<Any?>(capacity)
}

internal fun Array<Any?>.copyArray(newSize: Int): Array<Any?> = copyOf(newSize)

internal fun Array<Any?>.clearSlot(index: Int) {
    this[index] = null
}

/**
 * The range is end-exclusive, so clearRange(2, 5) nulls slots 2, 3 and 4.
 */
internal fun Array<Any?>.clearRange(from: Int, to: Int) {
    for (i in from until to) clearSlot(i)
}
