/*
 * Checks the helper extensions and objects by worked values. It covers byte, number, hex and UUID
 * conversions and the inputs they reject; person id, IMEI and MAC checks; JSON escaping; in-place
 * array rotation; name-based UUIDs; the Wait timers; and an AES round trip. The asserted numbers
 * are what a change to the helpers must keep.
 */
package com.renrivo.utilities.helper

import com.renrivo.utilities.helper.crypto.Aes
import com.renrivo.utilities.helper.extensions.*
import org.junit.Assert.*
import org.junit.Test
import java.util.UUID

class HelperTest {

    /**
     * Namespace for the name-based UUIDs below, and a UUID to round-trip through bytes in
     * conversions.
     */
    private val dns = UUID.fromString("6ba7b810-9dad-11d1-80b4-00c04fd430c8")

    @Test
    fun conversions() {
        // Bytes are read big-endian and unsigned: [1, 2] is 1·256 + 2 = 258, and [-1] is 255, not
        // -1.
        assertEquals(258, byteArrayOf(1, 2).toInt())
        assertEquals(255, byteArrayOf(-1).toInt())
        assertEquals(0x0102030405L, byteArrayOf(1, 2, 3, 4, 5).toLong())
        assertEquals("0A:FF", byteArrayOf(10, -1).toHexString(":"))
        assertEquals("0x0A 0xFF", byteArrayOf(10, -1).toHexString("0x", " "))
        // The argument is a bit count: 16 keeps the low two bytes of 0x12345678, 0x56 then 0x78,
        // while a Long with no count gives all eight bytes.
        assertArrayEquals(byteArrayOf(0x56, 0x78), 0x12345678.toByteArray(16))
        assertArrayEquals(byteArrayOf(0, 0, 0, 0, 0, 0, 1, 2), 258L.toByteArray())
        // A single byte gives lowercase hex, while the array form above gives uppercase.
        assertEquals("11111111", (-1).toByte().toBinaryString())
        assertEquals("ff", (-1).toByte().toHexString())
        // Two hex digits make one byte, so a5 is 165, stored as the signed byte -91.
        assertArrayEquals(byteArrayOf(-91, 1), "a501".hexToByteArray())
        assertArrayEquals(byteArrayOf(-91, 1), "A5:01".hexToByteArray(":"))
        assertEquals((-91).toByte(), "a5".hexToByte())
        assertEquals(dns, dns.bytes.toUUID())
        // Fewer than 16 bytes give UUID(0, 0) rather than an exception, and toUUIDSafe likewise
        // gives an empty result for text that is not a UUID.
        assertEquals(UUID(0, 0), byteArrayOf(1, 2).toUUID())
        assertTrue("no uuid".toUUIDSafe().isEmpty)
        assertTrue(dns.toString().toUUIDSafe().isNotEmpty)
        // range clamps into its bounds: 9 becomes 5 and -3 becomes 1.
        assertEquals(5, 9.range(1, 5))
        assertEquals(1, (-3).range(1, 5))
    }

    @Test
    fun conversionErrors() {
        // An odd count of digits and an empty string throw IllegalArgumentException, while non-hex
        // digits throw NumberFormatException.
        assertThrows(IllegalArgumentException::class.java) { "abc".hexToByteArray() }
        assertThrows(IllegalArgumentException::class.java) { "".hexToByteArray() }
        assertThrows(NumberFormatException::class.java) { "zz".hexToByteArray() }
        // Five bytes do not fit an Int, and 12 is refused as a bit count where 16 was taken above.
        assertThrows(IllegalArgumentException::class.java) { ByteArray(5).toInt() }
        assertThrows(IllegalArgumentException::class.java) { 1.toByteArray(12) }
    }

    @Test
    fun checksAndText() {
        // In these cases a person id passes as 3 digits, a dash and 5 digits, and an IMEI passes
        // with 15 digits but fails with 14.
        assertTrue("123-12345".isPersonId())
        assertFalse("1234-1234".isPersonId())
        assertTrue("490154203237518".isImei())
        assertFalse("49015420323751".isImei())
        assertTrue("aa:bb:cc:dd:ee:ff".isMac())
        // A MAC passes with or without colons but fails with five groups, and a null String gives
        // false instead of an exception.
        assertTrue("AABBCCDDEEFF".isMac())
        assertFalse("aa:bb:cc:dd:ee".isMac())
        assertFalse((null as String?).isMac())
        // Backslash, double quote and newline are each escaped; the Kotlin literals here add one
        // level of escaping of their own.
        assertEquals("a\\\\b\\\"c\\n", "a\\b\"c\n".escapeJson())

        val right = arrayOf(1, 2, 3, 4)
        // Both shifts rotate the array in place: right moves the last element to the front, left
        // moves the first to the back.
        right.shiftRight(1)
        assertArrayEquals(arrayOf(4, 1, 2, 3), right)
        val left = arrayOf(1, 2, 3, 4)
        left.shiftLeft(1)
        assertArrayEquals(arrayOf(2, 3, 4, 1), left)
        // A shift by the full length of 4 leaves the order as it was.
        left.shiftLeft(4)
        assertArrayEquals(arrayOf(2, 3, 4, 1), left)
    }

    @Test
    fun nameBasedUuids() {
        // Expected values for versions 3 and 5 of the name python.org; the call without a version
        // gives version 5, and the byte-array form gives the same for the same bytes.
        assertEquals(UUID.fromString("6fa459ea-ee8a-3ca4-894e-db77e160355e"), Generate.generateUUID(dns, "python.org", 3))
        assertEquals(UUID.fromString("886313e1-3b8a-5372-9b90-0c9aee199e5d"), Generate.generateUUID(dns, "python.org"))
        assertEquals(Generate.generateUUID(dns, "python.org"), Generate.generateUUID(dns, "python.org".toByteArray(), 5))
    }

    @Test
    fun uuidArgumentChecks() {
        // Version 4, the namespace UUID(0, 0) and an empty name are each rejected.
        assertThrows(IllegalArgumentException::class.java) { Generate.generateUUID(dns, "x", 4) }
        assertThrows(IllegalArgumentException::class.java) { Generate.generateUUID(UUID(0, 0), "x") }
        assertThrows(IllegalArgumentException::class.java) { Generate.generateUUID(dns, ByteArray(0)) }
    }

    @Test
    fun waiting() {
        // Each call returns the time actually slept, at least the amount asked; sleepNano counts
        // in nanoseconds, so 2 000 000 is 2 ms.
        assertTrue(Wait.sleep(30) >= 30)
        assertTrue(Wait.sleep(3, false) >= 3)
        assertTrue(Wait.sleepNano(2_000_000) >= 2_000_000)
    }

    @Test
    fun aes() {
        val key = ByteArray(16) { it.toByte() }
        val data = "secret data".toByteArray()
        val encrypted = Aes.encrypt(key, data)
        assertArrayEquals(data, Aes.decrypt(key, encrypted))
        // Encrypting the same data twice gives different bytes, so ciphertexts cannot be compared
        // for equality.
        assertFalse(encrypted.contentEquals(Aes.encrypt(key, data)))

        // A wrong key, or a changed last byte, makes decrypt return null instead of throwing.
        assertNull(Aes.decrypt(ByteArray(16), encrypted))
        encrypted[encrypted.size - 1] = (encrypted[encrypted.size - 1] + 1).toByte()
        assertNull(Aes.decrypt(key, encrypted))
    }
}
