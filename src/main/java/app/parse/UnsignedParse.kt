/*
 * Parses strings in any radix into unsigned integers, returning null or, in the throwing variants,
 * raising NumberFormatException on bad input. UByte and UShort parsing reuse the UInt parser and
 * then range-check the result. The suppression gives access to the standard library's internal
 * checkRadix, digitOf and numberFormatError helpers.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.parse

import kotlin.text.checkRadix
import kotlin.text.digitOf
import kotlin.text.numberFormatError

public fun String.parseUByte(): UByte =
    parseUByteOrNull() ?: numberFormatError(this)

public fun String.parseUByteOrNull(): UByte? =
    parseUByteOrNullRadix(10)

public fun String.parseUByteOrNullRadix(radix: Int): UByte? {
    val uint = parseUIntOrNullRadix(radix) ?: return null
    // Valid UInt values that are too large are rejected here: "256" parses to 256u, which exceeds
    // 255u, so the result is null.
    if (uint > UByte.MAX_VALUE) return null
    return uint.toUByte()
}

public fun String.parseUShort(): UShort =
    parseUShortOrNull() ?: numberFormatError(this)

public fun String.parseUShortOrNull(): UShort? =
    parseUShortOrNullRadix(10)

public fun String.parseUShortOrNullRadix(radix: Int): UShort? {
    val uint = parseUIntOrNullRadix(radix) ?: return null
    if (uint > UShort.MAX_VALUE) return null
    return uint.toUShort()
}

public fun String.parseUInt(): UInt =
    parseUIntOrNull() ?: numberFormatError(this)

public fun String.parseUIntOrNull(): UInt? =
    parseUIntOrNullRadix(10)

public fun String.parseUIntOrNullRadix(radix: Int): UInt? {
    checkRadix(radix)
    if (isEmpty()) return null

    var result = 0u
    var start = 0
    // A first character below '0' is accepted only as a leading '+' followed by digits, so "-5"
    // and "+" both give null.
    if (this[0] < '0') {
        if (length == 1 || this[0] != '+') return null
        start++
    }

    val uradix = radix.toUInt()
    // UInt.MAX_VALUE / 36u: safe for every radix, refined to the actual radix on first overflow
    val limitForMaxRadix = 119304647u
    var limit = limitForMaxRadix

    for (i in start until length) {
        val digit = digitOf(this[i], radix)
        if (digit < 0) return null

        // The cheap bound is checked first. On the first overrun it is replaced by the exact
        // MAX_VALUE / radix, and exceeding that, or any later overrun after refinement, means the
        // next multiply would overflow.
        if (result > limit) {
            if (limit != limitForMaxRadix) return null
            limit = UInt.MAX_VALUE / uradix
            if (result > limit) return null
        }

        val beforeMul = result * uradix
        result = beforeMul + digit.toUInt()
        // Wraparound on addition shows up as a smaller result: for "4294967296", 429496729u * 10u
        // = 4294967290u, and adding 6u wraps to 0u, so the result is null.
        if (result < beforeMul) return null
    }
    return result
}

public fun String.parseULong(): ULong =
    parseULongOrNull() ?: numberFormatError(this)

public fun String.parseULongOrNull(): ULong? =
    parseULongOrNullRadix(10)

public fun String.parseULongOrNullRadix(radix: Int): ULong? {
    checkRadix(radix)
    if (isEmpty()) return null

    var result = 0uL
    var start = 0
    if (this[0] < '0') {
        if (length == 1 || this[0] != '+') return null
        start++
    }

    val uradix = radix.toULong()
    // ULong.MAX_VALUE / 36uL: safe for every radix, refined to the actual radix on first overflow
    val limitForMaxRadix = 512409557603043100uL
    var limit = limitForMaxRadix

    for (i in start until length) {
        val digit = digitOf(this[i], radix)
        if (digit < 0) return null

        // This uses the same two-stage overflow bound as the UInt parser, with ULong.MAX_VALUE /
        // radix as the exact limit.
        if (result > limit) {
            if (limit != limitForMaxRadix) return null
            limit = ULong.MAX_VALUE / uradix
            if (result > limit) return null
        }

        val beforeMul = result * uradix
        result = beforeMul + digit.toULong()
        if (result < beforeMul) return null
    }
    return result
}
