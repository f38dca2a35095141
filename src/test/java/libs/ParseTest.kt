package libs

import app.parse.parseUByte
import app.parse.parseUByteOrNull
import app.parse.parseUInt
import app.parse.parseUIntOrNull
import app.parse.parseUIntOrNullRadix
import app.parse.parseULongOrNull
import app.parse.parseULongOrNullRadix
import app.parse.parseUShortOrNull
import app.parse.titlecaseChar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class ParseTest {
    @Test
    fun titlecaseCharHandlesDigraphsAndExpansions() {
        assertEquals("A", 'a'.titlecaseChar())
        assertEquals("\u01C5", '\u01C6'.titlecaseChar()) // dž -> Dž
        assertEquals("Ss", 'ß'.titlecaseChar())
        assertEquals("\u02BCN", '\u0149'.titlecaseChar())
    }

    @Test
    fun unsignedParsersReadValidValuesAndRefuseOverflows() {
        assertEquals(255.toUByte(), "255".parseUByte())
        assertNull("256".parseUByteOrNull())
        assertEquals(65535.toUShort(), "+65535".parseUShortOrNull())
        assertNull("65536".parseUShortOrNull())
        assertEquals(UInt.MAX_VALUE, "4294967295".parseUInt())
        assertNull("4294967296".parseUIntOrNull())
        assertNull("42949672950".parseUIntOrNull())
        assertEquals(ULong.MAX_VALUE, "18446744073709551615".parseULongOrNull())
        assertNull("18446744073709551616".parseULongOrNull())
        assertEquals(ULong.MAX_VALUE, "ffffffffffffffff".parseULongOrNullRadix(16))
        assertNull("10000000000000000".parseULongOrNullRadix(16))
    }

    @Test
    fun unsignedParsersRefuseBadDigitsAndSigns() {
        for (bad in listOf("", "+", "-1", "1a", " 1")) assertNull(bad, bad.parseUIntOrNull())
        assertNull("2".parseUIntOrNullRadix(2))
        val e = assertThrows<NumberFormatException> { "x".parseUInt() }
        assertEquals("Invalid number format: 'x'", e.message)
    }

    @Test
    fun radixEdgesAreTwoAndThirtySix() {
        assertEquals(3u, "11".parseUIntOrNullRadix(2))
        assertEquals(1295u, "zz".parseUIntOrNullRadix(36))
        assertThrows<IllegalArgumentException> { "1".parseUIntOrNullRadix(1) }
        assertThrows<IllegalArgumentException> { "1".parseULongOrNullRadix(37) }
    }
}
