/*
 * Prints one worked use of the helpers and of LogstashLog: a version 5 name-based UUID, a hex
 * round trip, an AES round trip, and one logged entry as a test server received it. For the
 * logger, the order is add the logger to Log, log, let the main looper and flush send the entry,
 * then wait for the server to hold the entry before closing the logger and the server.
 */
package com.renrivo.utilities

import android.os.Looper
import com.renrivo.utilities.helper.Generate
import com.renrivo.utilities.helper.crypto.Aes
import com.renrivo.utilities.helper.extensions.hexToByteArray
import com.renrivo.utilities.helper.extensions.toHexString
import com.renrivo.utilities.logger.Log
import com.renrivo.utilities.logger.LogstashLog
import com.renrivo.utilities.logger.LogstashSettings
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StandInServer
import java.util.UUID

/** The helper and logger libraries in use: run with `mvn -q test -Dtest=LibraryExample`. */
@RunWith(RobolectricTestRunner::class)
class LibraryExample {

    @Test
    fun run() {
        val uuid = Generate.generateUUID(UUID.fromString("6ba7b810-9dad-11d1-80b4-00c04fd430c8"), "example.org")
        println("name-based UUID v5 of example.org: $uuid")

        val hex = "Hello".toByteArray().toHexString(":")
        // With the ':' separator, Hello gives 48:65:6C:6C:6F, and hexToByteArray with the same
        // separator turns that back into the text.
        println("hex: $hex -> ${String(hex.hexToByteArray(":"))}")

        // A 32-byte key holding 0 to 31, while HelperTest uses a 16-byte key with the same Aes
        // calls.
        val key = ByteArray(32) { it.toByte() }
        val encrypted = Aes.encrypt(key, "Hello AES".toByteArray())
        println("AES: ${encrypted.size} bytes -> ${String(Aes.decrypt(key, encrypted)!!)}")

        val server = StandInServer(0)
        val logger = LogstashLog(LogstashSettings(server.url() + "logstash", "Basic ZXhhbXBsZQ==", "example", "team", "machine")
                .apply { disableInitLog = true })
        Log.addInstance(logger)
        Log.e("Example", "one entry for the stand-in server")
        // The sleep, the main-looper idle and the flush let the entry finish and go out; the loop
        // then polls until the server holds it.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        logger.flush()
        while (server.logEntries.isEmpty()) Thread.sleep(50)
        println("the stand-in server received: ${server.logEntries[0]}")
        logger.close()
        server.stop()
    }
}
