/*
 * Checks titlecasing and the unsigned string parsers. Each assertion pairs an input with its
 * expected value or null. The inputs cover the top of each unsigned range, one past it, bad
 * characters, signs and invalid radixes.
 */
package libs

import app.parse.*
import org.junit.Assert.*
import org.junit.Test

class ParseTest {
    @Test
    fun titlecaseImplHandlesDigraphsAndExpansions() {
        // A plain letter becomes upper case, a digraph becomes its titlecase form, and the last
        // two characters expand into two characters each.
        assertEquals(listOf("A", "\u01C5", "Ss", "\u02BCN"), listOf('a', '\u01C6', 'ß', '\u0149').map { it.titlecaseImpl() })
    }

    @Test
    fun unsignedParsersReadValidValuesAndRefuseOverflows() {
        assertEquals(255.toUByte(), "255".parseUByte())
        assertNull("256".parseUByteOrNull())
        assertEquals(65535.toUShort(), "+65535".parseUShortOrNull())
        assertNull("65536".parseUShortOrNull())
        assertEquals(UInt.MAX_VALUE, "4294967295".parseUInt())
        assertNull("4294967296".parseUIntOrNull())
        // This value is ten times UInt.MAX_VALUE, so the overflow must be caught at the multiply
        // step, not only at the final add.
        assertNull("42949672950".parseUIntOrNull())
        assertEquals(ULong.MAX_VALUE, "18446744073709551615".parseULongOrNull())
        assertNull("18446744073709551616".parseULongOrNull())
        // 16^16 is 2^64, one past the largest ULong.
        assertNull("10000000000000000".parseULongOrNullRadix(16))
    }

    @Test
    fun unsignedParsersRefuseBadDigitsSignsAndRadixes() {
        // Each bad input is passed as the assertion message, so a failure names the input that was
        // accepted.
        for (bad in listOf("", "+", "-1", "1a", " 1")) assertNull(bad, bad.parseUIntOrNull())
        // The digit 2 is invalid in base 2.
        assertNull("2".parseUIntOrNullRadix(2))
        assertEquals("Invalid number format: 'x'", assertThrows<NumberFormatException> { "x".parseUInt() }.message)
        assertEquals(3u, "11".parseUIntOrNullRadix(2))
        // 35 × 36 + 35 = 1295.
        assertEquals(1295u, "zz".parseUIntOrNullRadix(36))
        // Radixes outside 2 to 36 throw instead of returning null.
        assertThrows<IllegalArgumentException> { "1".parseUIntOrNullRadix(1) }
        assertThrows<IllegalArgumentException> { "1".parseULongOrNullRadix(37) }
    }
}
