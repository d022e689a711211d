/*
 * Derives name-based UUIDs as in RFC 4122. The namespace's sixteen big-endian bytes and the name
 * bytes are hashed with MD5 (version 3) or SHA-1 (version 5). The first sixteen digest bytes
 * become the UUID once the version and variant bits are set, so equal inputs always give the same
 * UUID.
 */
package com.renrivo.utilities.helper

import com.renrivo.utilities.helper.extensions.isEmpty
import com.renrivo.utilities.helper.extensions.toByteArray
import com.renrivo.utilities.helper.extensions.toUUID
import java.nio.charset.Charset
import java.security.MessageDigest
import java.util.UUID
import kotlin.experimental.and
import kotlin.experimental.or

object Generate {

    @JvmStatic
    fun generateUUID(nameSpace: UUID, name: ByteArray, version: Int = 5): UUID {
        if (version != 3 && version != 5)
            throw IllegalArgumentException("parameter `version` has to be either '3' or '5'")
        if (nameSpace.isEmpty)
            throw IllegalArgumentException("parameter `nameSpace` cannot be empty")
        if (name.isEmpty())
            throw IllegalArgumentException("parameter `name` cannot be empty")

        val algo = if (version == 3) "MD5" else "SHA-1"

        val messageDigest = MessageDigest.getInstance(algo)

        val toHash = nameSpace.mostSignificantBits.toByteArray() +
                nameSpace.leastSignificantBits.toByteArray() +
                name

        val digest = messageDigest.digest(toHash)
        // SHA-1 yields 20 bytes, so the last four are dropped; an MD5 digest is exactly 16.
        val hash = digest.sliceArray(0..15)

        // set version bits and the RFC 4122 variant
        hash[6] = hash[6] and 0xf
        // Sets the version nibble, e.g. 0xAB becomes 0x0B, then 0x5B for version 5.
        hash[6] = hash[6] or if (version == 3) 0x30 else 0x50
        hash[8] = hash[8] and 0x3f
        // Top two bits become 10, e.g. 0xFF becomes 0xBF.
        hash[8] = hash[8] or 0x80.toByte()

        return hash.toUUID()
    }

    @JvmOverloads
    @JvmStatic
    fun generateUUID(nameSpace: UUID, name: String, version: Int = 5) = generateUUID(nameSpace, name.toByteArray(Charset.forName("UTF-8")), version)
}
