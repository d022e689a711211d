/*
 * Encrypts and decrypts with AES in GCM mode using a 128-bit tag. encrypt writes a 4-byte
 * big-endian IV length, the IV, then the cipher output. decrypt parses that same layout back, so
 * both must agree on it.
 */
package com.renrivo.utilities.helper.crypto

import android.os.Build
import android.support.annotation.RequiresApi
import java.nio.ByteBuffer
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

@RequiresApi(Build.VERSION_CODES.KITKAT)
object Aes {

    private const val algo = "AES"
    private const val mode = "$algo/GCM/NoPadding"

    @JvmStatic
    fun encrypt(key: ByteArray, data: ByteArray): ByteArray {
        // A new IV is made on each call, since GCM must not reuse an IV under the same key.
        val iv = Random.generateIV()
        val cipher = Cipher.getInstance(mode)

        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, algo), GCMParameterSpec(128, iv))

        // In GCM the 16-byte tag is appended to the ciphertext.
        val encrypted = cipher.doFinal(data)

        val buffer = ByteBuffer.allocate(4 + iv.size + encrypted.size)
        buffer.putInt(iv.size) // iv length prefix, big endian, 4 bytes
        buffer.put(iv)
        buffer.put(encrypted)

        return buffer.array()
    }

    @JvmStatic
    fun decrypt(key: ByteArray, encrypted: ByteArray): ByteArray? = try {
        val buffer = ByteBuffer.wrap(encrypted)

        val ivLen = buffer.int
        // Only lengths from 12 through 15 pass.
        if (ivLen < 12 || ivLen >= 16) {
            throw IllegalArgumentException("invalid iv length")
        }

        val iv = ByteArray(ivLen)
        buffer.get(iv)

        val ciphertext = ByteArray(buffer.remaining())
        buffer.get(ciphertext)

        val cipher = Cipher.getInstance(mode)
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key, algo), GCMParameterSpec(128, iv))

        cipher.doFinal(ciphertext)
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }

}
