package com.renrivo.utilities.logger

import android.os.Looper
import org.junit.After
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StandInServer
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class LogstashLogTest {

    @get:Rule
    val folder = TemporaryFolder()

    private val server = StandInServer(0)

    @After
    fun stop() = server.stop()

    private fun settings(uri: String = server.url() + "logstash") =
            LogstashSettings(uri, "Basic dGVzdDp0ZXN0", "slitte", "team", "machine").apply { disableInitLog = true }

    /** lets the entries being built finish, then waits for the server to hold [count] of them */
    private fun await(count: Int, logger: LogstashLog? = null, seconds: Int = 5): List<String> {
        val end = System.currentTimeMillis() + seconds * 1000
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
        assertTrue(one[0], one[0].contains("\"section\":\"tag\""))
        assertTrue(one[0], one[0].contains("\"message\":\"one \\\"quoted\\\" entry\""))
        assertTrue(one[0], one[0].contains("\"log_type\":\"error\",\"level\":\"error\""))
        assertEquals("Basic dGVzdDp0ZXN0", server.logAuthorizations[0])

        settings.compress = true
        logger.log(LogBundle(4, 0, null, "info", null, LogData().add("user_id", 7).add("other", "x")))
        logger.log(LogBundle(2, 0, "t", "trace", RuntimeException("boom"), null))
        val all = await(3, logger)
        assertEquals(3, all.size)
        val info = all.first { it.contains("\"message\":\"info\"") }
        assertTrue(info, info.contains("\"log_type\":\"base\",\"level\":\"info\""))
        assertTrue(info, info.contains("\"user_id\":7"))
        assertTrue(info, info.contains("\"data\":\""))
        val trace = all.first { it.contains("\"message\":\"trace\"") }
        assertTrue(trace, trace.contains("\"level\":\"trace\""))
        assertTrue(trace, trace.contains("\"type\":\"RuntimeException\""))
        assertEquals(2, server.logAuthorizations.size)
        logger.close()
    }

    @Test
    fun reservedKeys() {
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
        val logger = LogstashLog(settings().apply { maxQueueSize = 1 })
        Thread.sleep(10_200)
        logger.log(LogBundle(4, 0, "t", "first", null, null))
        logger.log(LogBundle(4, 0, "t", "second", null, null))
        assertEquals(2, await(2, null, 3).size)
        logger.close()
    }

    @Test
    fun failedBatchIsKeptInTheFileBufferAndSentLater() {
        val settings = settings("http://127.0.0.1:1/logstash").apply {
            fileBuffer = true
            fileBufferLocation = folder.root
        }
        val logger = LogstashLog(settings)
        logger.log(LogBundle(6, 0, "t", "kept", null, null))
        val end = System.currentTimeMillis() + 5000
        while (folder.root.list()!!.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
            logger.flush()
        }
        assertTrue(folder.root.list()!!.single().matches(Regex("tmp_[0-9]+-[0-9]+\\.log")))
        Thread.sleep(500)
        assertTrue(server.logEntries.isEmpty())

        settings.serverUri = server.url() + "logstash"
        logger.flush()
        val sent = await(1)
        assertTrue(sent[0], sent[0].contains("\"message\":\"kept\""))
        logger.close()
    }
}
