/*
 * Parses and checks strings: null-tolerant UUID parsing, hex decoding that validates before
 * converting, regex checks for person ids, IMEIs and MAC addresses, and JSON escaping. The
 * patterns are top-level values shared by these checks.
 */
package com.renrivo.utilities.helper.extensions

import java.util.UUID

/**
 * Used with matches(), so it must cover the whole string; the * also accepts an empty string,
 * which callers reject before matching.
 */
val hexPattern = Regex("[0-9a-fA-F]*")

/**
 * Example: "123-45678" matches, "12345678" does not.
 */
val pidPattern = Regex("^[0-9]{3}-[0-9]{5}$")

val imeiPattern = Regex("^[0-9]{15}$")

/**
 * Each byte pair may be followed by '-' or ':', so both "AABBCCDDEEFF" and "AA-BB-CC-DD-EE-FF"
 * match.
 */
val macPattern = Regex("^([0-9a-fA-F]{2}[-:]?){6}$")

/**
 * Null or any parse failure yields UUID(0, 0), which UUID.isEmpty reports as empty.
 */
fun String?.toUUIDSafe(): UUID
    = try { UUID.fromString(this) } catch (ex: Exception) { UUID(0, 0) }

fun String?.hexToByteArray(): ByteArray {
    if (this == null || isEmpty()) throw IllegalArgumentException("The string cannot be null or empty.")

    val len = this.length

    // Parity is checked first so the loop can always read index + 1.
    if (len % 2 != 0) {
        throw IllegalArgumentException("The string length has to be an even number.")
    }
    if (this.matches(hexPattern)) {
        val data = ByteArray(len / 2)
        var index = 0

        while (index < len) {
            // High digit shifted left 4 plus low digit: "FF" gives 255, stored as the byte -1.
            val b = (Character.digit(this[index], 16) shl 4) + Character.digit(this[index + 1], 16)
            data[index / 2] = b.toByte()
            index += 2
        }
        return data
    }
    throw NumberFormatException("The string must only contain hexadecimal digits [0-9a-fA-F].")
}

fun String?.hexToByteArray(remove: String): ByteArray {
    if (this == null || isEmpty()) throw IllegalArgumentException("The string cannot be null or empty.")

    // Example: "0A:1B" with ":" gives [0x0A, 0x1B]; if nothing is left, the inner call throws.
    return this.replace(remove, "", ignoreCase = true).hexToByteArray()
}

fun String?.hexToByte(): Byte {
    if (this == null || isEmpty()) throw IllegalArgumentException("The string cannot be null or empty.")
    if (this.length != 2) { throw IllegalArgumentException("The string length has to be 2.") }
    if (this.matches(hexPattern)) {
        val b = (Character.digit(this[0], 16) shl 4) + Character.digit(this[1], 16)
        return b.toByte()
    }
    throw NumberFormatException("The string must only contain hexadecimal digits [0-9a-fA-F].")
}

fun String?.isPersonId(): Boolean {
    if (this == null || this.isEmpty()) return false
    return this.matches(pidPattern)
}

fun String?.isImei(): Boolean {
    if (this == null || this.isEmpty()) return false
    return this.matches(imeiPattern)
}

fun String?.isMac(): Boolean {
    if (this == null || this.isEmpty()) return false
    return this.matches(macPattern)
}

fun String.escapeJson(): String {
    if (this.isEmpty()) {
        return ""
    }
    // Backslashes are doubled first so those added by later replacements are not doubled again.
    return this.replace("\\", "\\\\")
            .replace("\"", "\\\"")
            .replace("\b", "\\b")
            .replace("\n", "\\n")
            .replace("\r", "\\r")
            .replace("\t", "\\t")
}
