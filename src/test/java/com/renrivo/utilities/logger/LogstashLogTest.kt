/*
 * Runs LogstashLog against a test server, or a bare socket, and checks what arrives. It covers the
 * JSON fields of each entry, the Authorization header and reserved keys. It also covers the
 * queue-size trigger, file-buffered batches sent once the server is back, and the connection
 * closed after an error status. The helpers await and passes idle the Robolectric main looper and
 * call flush while polling the server's logEntries under a time limit. The server field is stopped
 * after each test; one test replaces it with a new server on the old port, and the stop then acts
 * on the replacement.
 */
package com.renrivo.utilities.logger

import android.os.Looper
import com.fasterxml.jackson.databind.ObjectMapper
import org.junit.After
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StandInServer
import java.net.InetAddress
import java.net.ServerSocket
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class LogstashLogTest {

    /**
     * Gives each test its own empty folders for the file buffers, deleted afterwards.
     */
    @get:Rule
    val folder = TemporaryFolder()

    private var server = StandInServer(0)

    @After
    fun stop() = server.stop()

    /**
     * Defaults to the current server's logstash path; each call makes a fresh settings object,
     * which the first test changes after the logger is built.
     */
    private fun settings(uri: String = server.url() + "logstash") =
            LogstashSettings(uri, "Basic dGVzdDp0ZXN0", "slitte", "team", "machine").apply { disableInitLog = true }

    /** lets the entries being built finish, then waits for the server to hold [count] of them */
    private fun await(count: Int, logger: LogstashLog? = null, seconds: Int = 5): List<String> {
        val end = System.currentTimeMillis() + seconds * 1000
        // Returns whatever has arrived when time runs out, so callers assert the size themselves.
        while (System.currentTimeMillis() < end && server.logEntries.size < count) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
            logger?.flush()
        }
        return server.logEntries
    }

    @Test
    fun entriesGoToTheServerAsObjectOrArray() {
        val settings = settings()
        val logger = LogstashLog(settings)
        Log.addInstance(logger)

        Log.e("tag", "one \"quoted\" entry")
        val one = await(1, logger)
        assertEquals(1, one.size)
        // The tag becomes section, and the quotes in the message are escaped in the JSON.
        assertTrue(one[0], one[0].contains("\"section\":\"tag\""))
        assertTrue(one[0], one[0].contains("\"message\":\"one \\\"quoted\\\" entry\""))
        // Log.e gives log_type error and level error.
        assertTrue(one[0], one[0].contains("\"log_type\":\"error\",\"level\":\"error\""))
        // The Authorization string from the settings is sent unchanged as the request header.
        assertEquals("Basic dGVzdDp0ZXN0", server.logAuthorizations[0])

        // compress is switched on for the later entries, on the settings object already given to
        // the logger.
        settings.compress = true
        // Level 4 with a null tag gives log_type base, level info; user_id goes out as a top-level
        // number, while other ends up inside data as JSON text.
        logger.log(LogBundle(4, 0, null, "info", null, LogData().add("user_id", 7).add("other", "say \"hi\"\n")))
        // Level 2 with an exception gives level trace and the exception's simple class name as
        // type.
        logger.log(LogBundle(2, 0, "t", "trace", RuntimeException("boom"), null))
        val all = await(3, logger)
        assertEquals(3, all.size)
        val info = all.first { it.contains("\"message\":\"info\"") }
        assertTrue(info, info.contains("\"log_type\":\"base\",\"level\":\"info\""))
        assertTrue(info, info.contains("\"user_id\":7"))
        // data holds JSON as text, so it is parsed twice, and the quote and newline in other
        // survive both escapings.
        assertEquals("say \"hi\"\n", ObjectMapper().readTree(ObjectMapper().readTree(info)["data"].asText())["other"].asText())
        val trace = all.first { it.contains("\"message\":\"trace\"") }
        assertTrue(trace, trace.contains("\"level\":\"trace\""))
        assertTrue(trace, trace.contains("\"type\":\"RuntimeException\""))
        // Two requests for three entries, so the info and trace entries arrived in one request.
        assertEquals(2, server.logAuthorizations.size)
        logger.close()
    }

    @Test
    fun reservedKeys() {
        // -1 means the key is not reserved, and 0 means a reserved key has a value of the wrong
        // form: an empty person id, user_id as text, or guid text that is not a UUID. The accepted
        // numbers give 1; the accepted person id and guids, as UUID or UUID text, give 2.
        assertEquals(2, LogstashLog.isSpecialKey("person_id", "123-45678"))
        assertEquals(0, LogstashLog.isSpecialKey("person_id", ""))
        assertEquals(1, LogstashLog.isSpecialKey("user_id", 5))
        assertEquals(0, LogstashLog.isSpecialKey("user_id", "5"))
        assertEquals(1, LogstashLog.isSpecialKey("custom_number", 2.5))
        assertEquals(2, LogstashLog.isSpecialKey("req_guid", UUID.randomUUID()))
        assertEquals(2, LogstashLog.isSpecialKey("ctx_guid", UUID.randomUUID().toString()))
        assertEquals(0, LogstashLog.isSpecialKey("ctx_guid", "no guid"))
        assertEquals(-1, LogstashLog.isSpecialKey("anything", 1))
    }

    @Test
    fun queueLimitStartsASendOnceTenSecondsHavePassed() {
        // With maxQueueSize 1 each entry fills the queue; the 10.2 s sleep puts more than ten
        // seconds between building the logger and the first entry.
        val logger = LogstashLog(settings().apply { maxQueueSize = 1 })
        Thread.sleep(10_200)
        logger.log(LogBundle(4, 0, "t", "first", null, null))
        logger.log(LogBundle(4, 0, "t", "second", null, null))
        // No logger is passed to await, so flush is never called: both entries must go out through
        // the queue limit alone, within 3 s.
        assertEquals(2, await(2, null, 3).size)
        logger.close()
    }

    /** runs the loggers' passes, one at a time, until [done] or 10 seconds are over */
    private fun passes(loggers: List<LogstashLog>, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            loggers.forEach { it.flush() }
            Thread.sleep(500)
        }
    }

    @Test
    fun keptBatchesReachTheServerOnceWhenItIsBackAndLeaveTheBuffer() {
        // The port is the last part of the URL: one ending in :40123/ gives 40123, reused below so
        // the loggers' URLs reach the new server.
        val port = server.url().substringAfterLast(':').trimEnd('/').toInt()
        // Stopped first, so every send fails and the batches must be kept in the buffers.
        server.stop()
        val buffers = listOf(folder.newFolder(), folder.newFolder())
        val loggers = buffers.mapIndexed { i, buffer ->
            LogstashLog(settings(server.url() + "logstash").apply {
                fileBuffer = true
                fileBufferLocation = buffer
                // Only the second logger compresses, so both kinds of buffer file are checked.
                compress = i == 1
            })
        }
        // three batches each, kept in three files
        for (n in 1..3) {
            loggers.forEachIndexed { i, logger -> logger.log(LogBundle(6, 0, "t", "$n $i", null, null)) }
            // After round n each folder holds n files, so each failed batch stays in a file of its
            // own.
            passes(loggers) { buffers.all { it.list()!!.size == n } }
        }
        // Plain buffers end in .log and compressed ones in .gz, both named tmp_ then two numbers
        // joined by a dash.
        assertTrue(buffers[0].list()!!.all { it.matches(Regex("tmp_[0-9]+-[0-9]+\\.log")) })
        assertTrue(buffers[1].list()!!.all { it.matches(Regex("tmp_[0-9]+-[0-9]+\\.gz")) })

        // one pass sends every kept file
        server = StandInServer(port)
        loggers.forEach { it.flush() }
        val end = System.currentTimeMillis() + 5_000
        // Waits until all six entries have arrived and both folders are empty.
        while (System.currentTimeMillis() < end && !(server.logEntries.size >= 6 && buffers.all { it.list()!!.isEmpty() })) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
        }
        assertEquals(6, server.logEntries.size)
        // Three more passes after delivery; the sorted list below must still hold each message
        // once, so no kept file is sent twice.
        repeat(3) {
            loggers.forEach { it.flush() }
            Thread.sleep(500)
        }
        // Each message is n i, for round n and logger i; sorting removes the order of arrival.
        val messages = server.logEntries.map { Regex("\"message\":\"([^\"]+)\"").find(it)!!.groupValues[1] }
        assertEquals(listOf("1 0", "1 1", "2 0", "2 1", "3 0", "3 1"), messages.sorted())
        assertTrue(buffers.all { it.list()!!.isEmpty() })
        loggers.forEach { it.close() }
    }

    @Test
    fun anErrorStatusClosesTheConnection() {
        // A bare socket on loopback with a backlog of 1 lets the test write the HTTP response
        // itself, and soTimeout bounds accept to 5 s.
        ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { errorServer ->
            errorServer.soTimeout = 5_000
            val logger = LogstashLog(settings("http://127.0.0.1:${errorServer.localPort}/logstash"))
            logger.log(LogBundle(6, 0, "t", "entry", null, null))
            // Five passes of idle and flush let the logger start its request, whose connection
            // waits in the backlog until accept.
            repeat(5) {
                shadowOf(Looper.getMainLooper()).idle()
                logger.flush()
                Thread.sleep(100)
            }
            errorServer.accept().use { socket ->
                socket.soTimeout = 5_000
                // The 500 response with Connection: close is written before any of the request is
                // read.
                socket.getOutputStream().write("HTTP/1.1 500 Internal Server Error\r\nConnection: close\r\nContent-Length: 5\r\n\r\nerror".toByteArray())
                // the request is read to its end, where the logger has closed the connection
                while (socket.getInputStream().read() != -1) { }
            }
            logger.close()
        }
    }
}
