/*
 * Turns each log bundle into one JSON object on an AsyncTask, queues its bytes in memory, and
 * uploads the queue as a batch by HTTP POST to a configured server, optionally gzip-compressed and
 * backed by a file buffer for retries. log() starts a LogTask that builds the entry and calls
 * addLog; when a size or count limit is reached, onPostExecute calls sendLog, which runs
 * SendTaskRunnable on the scheduler alongside its fixed 10-second schedule. The runnable first
 * retries up to five buffered files, then waits for in-progress LogTasks, swaps out the queue and
 * hands the joined bytes to a SendTask. The flush flag, lastSend, the queue and the counters are
 * shared by these tasks, and close() flushes before the scheduler shuts down.
 */
package com.renrivo.utilities.logger

import android.os.AsyncTask
import android.os.Build
import com.renrivo.utilities.helper.extensions.isNotEmpty
import com.renrivo.utilities.helper.extensions.toUUIDSafe
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.Date
import java.util.Locale
import java.util.Random
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern
import java.text.SimpleDateFormat
import java.util.zip.GZIPOutputStream

/**
 * Log targer for an ELK Stash backend
 *
 * implements Log.LogInstance class
 *
 * !IMPORTANT: Requires "android.permission.INTERNET"
 */
class LogstashLog : Log.LogInstance
{
    // region :: TYPES ---------------------------------------------------------------------------------------------

    companion object
    {
        // region :: CONSTANTS -------------------------------------------------

        /* reserved terms, handled separately from other data keys */
        const val KEY_REQUEST_ID_UUID:String    = "req_guid"
        // Each of these names becomes a top-level field of the JSON entry when its value passes
        // isSpecialKey, and the suffix of the constant name gives the value type that check
        // expects.
        const val KEY_CONTEXT_ID_UUID:String    = "ctx_guid"
        const val KEY_PERSON_ID_STRING:String   = "person_id"
        const val KEY_USER_ID_INT:String        = "user_id"
        const val KEY_EVENT_ID_INT:String       = "event_id"
        const val KEY_CUSTOM_TEXT_STRING:String = "custom_text"
        const val KEY_CUSTOM_NUMBER_NUM:String  = "custom_number"
        const val KEY_IDENTIFIER_STRING:String  = "identifier"
        const val KEY_LOCATION_ID_INT:String    = "location_id"
        const val KEY_REMOTE_IP_STRING:String   = "remote_ip"

        // endregion ---------------------------------------------------------------------

        // region :: STATIC FUNCTIONS ------------------------------------------

        @JvmStatic fun isSpecialKey(key:String, value:Any?):Int
        {
            // Returns 2 for a value written as a quoted string, 1 for a value written raw, 0 when
            // a reserved key has an unusable value (the pair is dropped) and -1 for any other key
            // (it goes into the data blob); e.g. ("user_id", 42) gives 1, ("user_id", "42") gives
            // 0 and ("foo", 42) gives -1.
            return when (key)
            {
                // log as text
                KEY_CUSTOM_TEXT_STRING,
                KEY_IDENTIFIER_STRING,
                KEY_PERSON_ID_STRING,
                KEY_REMOTE_IP_STRING          -> if (value is String  && value.isNotEmpty()) 2 else 0

                // log as object (int)
                KEY_USER_ID_INT,
                KEY_EVENT_ID_INT,
                KEY_LOCATION_ID_INT           -> if (value is Int) 1 else 0

                // log as object (any number)
                KEY_CUSTOM_NUMBER_NUM          -> if (value is Number) 1 else 0

                // log as string (guid)
                KEY_REQUEST_ID_UUID,
                KEY_CONTEXT_ID_UUID            -> {
                    // Both a UUID and a string that toUUIDSafe accepts pass, and the entry then
                    // holds value.toString(), so a string is written as given.
                    if ((value is UUID && value.isNotEmpty) || (value is String && value.toUUIDSafe().isNotEmpty)) 2 else 0
                }
                else                           -> -1
            }
        }

        // endregion ---------------------------------------------------------------------
    }

    // endregion ---------------------------------------------------------------------------------------------------

    // region :: VARIABLES -----------------------------------------------------------------------------------------

    // region :: PRIVATE VARIABLES --------------------------------------------------

    private val settings:LogstashSettings
    // Set by flush() so the next runnable pass sends without the 10-second wait; the runnable
    // clears it in its finally block, even on an early return.
    private var flush:Boolean  = false

    // Byte total of the queued entries, checked against maxBufferSize in addLog and set back to
    // zero when the runnable takes the queue.
    private var logBufferSize:Int   = 0
    // Counts LogTasks between onPreExecute and onPostExecute; since addLog runs before the
    // decrement, waiting for zero means every started entry is already queued.
    private var logsInProgress:Int  = 0

    // A var because the runnable replaces the whole queue instead of clearing it; each element is
    // the UTF-8 bytes of one JSON object.
    private var logQueue:ConcurrentLinkedQueue<ByteArray> = ConcurrentLinkedQueue()
    // Starts at construction time, so without a flush the first batch goes out no sooner than 10
    // seconds later.
    private var lastSend:Long = System.currentTimeMillis()

    // Matches the names saveFile builds, tmp_<millis>-<suffix>.log or .gz, where the suffix stays
    // within 0..1023 and so within the 1-4 digit group.
    private val logFilePattern:Pattern = Pattern.compile("^tmp_([0-9]+)-([0-9]{1,4})\\.((log|gz)+)$")

    // The trailing Z is a literal, which is only correct because the constructor sets the zone to
    // UTC; e.g. time 0 formats as 1970-01-01T00:00:00.000Z.
    private val logTimeFormat:SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)



    // One executor with a core size of 1024 runs both the fixed-delay schedule and every on-demand
    // run from sendLog.
    private val scheduler:ScheduledThreadPoolExecutor = ScheduledThreadPoolExecutor(1024)
    // The same runnable instance serves the periodic schedule and every sendLog call.
    private val sendTaskRunnable:() -> Unit = SendTaskRunnable(this)

    // endregion ------------------------------------------------------

    // endregion ---------------------------------------------------------------------------------------------------

    // region :: SETUP --------------------------------------------------------------------------------------------

    /**
     * @param settings      Settings for logstash instance
     */
    constructor(settings:LogstashSettings) : super()
    {
        this.settings = settings

        // setRemoveOnCancelPolicy exists on Android only from API 21, so older devices keep the
        // default policy, where cancelled tasks stay queued until their delay passes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            scheduler.setRemoveOnCancelPolicy(true)
        }

        // Must precede any formatting so @logtime matches the literal Z suffix.
        logTimeFormat.timeZone = TimeZone.getTimeZone("UTC")

        // Fixed delay means each run starts 10 seconds after the previous one ends; together with
        // the 10000 ms check in the runnable, unflushed entries go out on the first pass at least
        // 10 seconds after lastSend.
        scheduler.scheduleWithFixedDelay(sendTaskRunnable, 10, 10, TimeUnit.SECONDS)

        if (!settings.disableInitLog)
        {
            // Level 4 maps to "info"; ctx_guid, custom_text and custom_number are reserved keys
            // and become top-level fields, while "settings" is not reserved and lands in the data
            // blob.
            log(LogBundle(4, System.currentTimeMillis(), LogstashLog::class.java.simpleName, "logger instance created", null,
                    LogData().add("settings", settings)
                            .add("ctx_guid", "7A34588D-8F50-4173-A695-E7C91F8369FA")
                            .add("custom_text", "1.6.0")
                            .add("custom_number", 50)))
        }
    }

    // endregion ---------------------------------------------------------------------------------------------------

    // region :: LOG FUNCTIONS -------------------------------------------------------------------------------------

    /**
     * Key Log Function, all custom process should be implemented here
     *
     * @param bundle    log package with all information
     */
    override fun log(bundle:LogBundle)
    {
        // A new task per call; onPreExecute raises the in-progress count before the entry is built
        // in the background.
        LogTask(this).execute(bundle)
    }

    /**
     * Check if log need to be handled in this instance, all custom process should be implement here
     *
     * @param level level of log needed to be logged
     * @return true if loggable otherwise false
     */
    override fun isLoggable(level:Int):Boolean
    {
        // A minLogLevel in the settings that differs from the global one overrides it; e.g. global
        // 4 and settings 6 rejects level 5, while equal values defer to the base check.
        return if (settings.minLogLevel != Log.minLogLevel) level >= settings.minLogLevel else super.isLoggable(level)
    }

    /**
     * trigger instance to send its own queued items
     * sets the flush flag and schedules a send task
     */
    @Synchronized override fun flush()
    {
        this.flush = true
        // Runs the runnable right away instead of waiting up to 10 seconds for the schedule.
        sendLog()
    }

    override fun close()
    {
        flush()
        // The runnable queued by flush() still runs, while the periodic schedule is dropped under
        // the executor's default shutdown policy.
        scheduler.shutdown()
    }

    // endregion ---------------------------------------------------------------------------------------------------

    // region :: FUNCTIONS ----------------------------------------------------------------------------------------

           private fun sendLog()
            {
                // Prints only when settings.chatty is set.
                debugPrint("sendLog - flush: $flush - active: ${scheduler.activeCount} - queue: ${scheduler.queue.size} - completed: ${scheduler.completedTaskCount}")
                scheduler.execute(sendTaskRunnable)
            }

           // Returns true when either limit is reached, which makes onPostExecute call sendLog;
           // without a flush, the runnable still waits until 10 seconds after lastSend, so a limit
           // only brings the batch out on the next run past that mark. Bytes use >= and the count
           // uses >, e.g. maxQueueSize 100 first triggers on the 101st entry.
           @Synchronized private fun addLog(content:String):Boolean
            {
                // Kotlin's toByteArray encodes as UTF-8, and the buffer limit counts these bytes
                // rather than characters.
                val data = content.toByteArray()
                logQueue.add(data)

                increaseLogBufferSize(data.size)

                return (logBufferSize >= settings.maxBufferSize) || logQueue.size > settings.maxQueueSize
            }

           @Synchronized private fun increaseLogsInProgress()                { ++logsInProgress }
           // Floors at zero so an unmatched decrement cannot make areLogsInProgress wrong.
           @Synchronized private fun decreaseLogsInProgress()                { if (logsInProgress > 0) --logsInProgress  }

           @Synchronized private fun increaseLogBufferSize (size:Int)        { logBufferSize += size }
    // The runnable passes the whole current size, which brings the total back to zero.
    @Synchronized protected fun decreaseLogBufferSize (size:Int)        { logBufferSize -= size; if (logBufferSize < 0) logBufferSize = 0 }

    @Synchronized protected fun areLogsInProgress():Boolean             { return logsInProgress > 0 }

    protected fun debugPrint(text:String)
    {
        if (settings.chatty)
        {
            println(text)
        }
    }

    // endregion ---------------------------------------------------------------------------------------------------

    // region :: INTERNAL CLASSES ----------------------------------------------------------------------------------

    // region :: LogTask -------------------------------------------------------------

    private class LogTask(private val instance:LogstashLog) : AsyncTask<LogBundle, Unit, Boolean>()
    {
        // region :: ASYNC TASK FUNCTIONS -------------------------------------------------------------------------

        override fun onPreExecute()
        {
            // Runs on the calling thread before doInBackground, so the runnable's wait already
            // covers this entry.
            instance.increaseLogsInProgress()
        }

        override fun doInBackground(vararg params:LogBundle):Boolean
        {
            // Only one bundle per execute is handled; otherwise nothing is queued and false means
            // no send is triggered.
            if (params.size != 1) return false
            val bundle = params[0]

            // Only the initial StringBuilder capacity; with both a throwable and data it starts at
            // 512 + 2048 + 1024 = 3584 chars and grows as needed.
            val logBodySize = 512
            val exBodySize  = if (bundle.throwable == null) 0 else 2048
            val dataBodySize = if (bundle.data == null) 0 else 1024

            val logContent = StringBuilder(logBodySize + exBodySize + dataBodySize)

            /* create standardized log entry string */
            logContent.append("{\"@logtime\":\"${getLogTime(bundle.timeStamp)}\"")
            // Level 6, for example, gives log_type "error" and level "error"; level 3 gives "base"
            // and "debug".
            logContent.append(",\"log_type\":\"${getLogType(bundle.level)}\",\"level\":\"${getLogLevel(bundle.level)}\"")
            // tag, appName, appVersion, teamName and machineName are escaped with safeJson, like
            // message and exception text.
            logContent.append(",\"section\":\"${(bundle.tag ?: instance.settings.defaultTag)?.safeJson()}\"")
            // A missing appVersion is written as "unknown".
            logContent.append(",\"app_name\":\"${instance.settings.appName.safeJson()}\",\"app_version\":\"${(instance.settings.appVersion ?: "unknown").safeJson()}\"")
            logContent.append(",\"team\":\"${instance.settings.teamName.safeJson()}\",\"machine_name\":\"${instance.settings.machineName.safeJson()}\"")

            // A null or empty message leaves out the message field entirely.
            if (bundle.message != null && bundle.message!!.isNotEmpty())
            {
                logContent.append(",\"message\":\"${bundle.message!!.safeJson()}\"")
            }

            if (bundle.throwable != null)
            {
                logContent.append(",\"ex_data\":{")
                // When the throwable has no message, the ?. yields null and the template writes
                // the text null inside the quotes.
                logContent.append("\"message\": \"${bundle.throwable!!.message?.safeJson()}\",")
                logContent.append("\"stack_trace\": \"${bundle.throwable!!.getStackTraceString().safeJson()}\",")
                // The simple class name is written without safeJson.
                logContent.append("\"type\": \"${bundle.throwable!!.javaClass.simpleName}\"}")
            }

            if (bundle.data != null)
            {
                // Adds the default identifier only when the data lacks one, writing into the
                // bundle's own LogData.
                if (!instance.settings.identifier.isNullOrEmpty() && bundle.data!![KEY_IDENTIFIER_STRING] == null)
                {
                    bundle.data!![KEY_IDENTIFIER_STRING] = instance.settings.identifier
                }

                // The same default rule for location_id; the value then goes through isSpecialKey,
                // which writes it raw only if it is an Int.
                if (instance.settings.locationId != null && bundle.data!![KEY_LOCATION_ID_INT] == null)
                {
                    bundle.data!![KEY_LOCATION_ID_INT] = instance.settings.locationId
                }

                // Holds the keys isSpecialKey returns -1 for, sized to the whole data so it never
                // needs to grow.
                val otherData = HashMap<String, Any?>(bundle.data!!.size)
                for ((key, value) in bundle.data!!)
                {
                    // E.g. {user_id: 7, event_id: "x", foo: 1} writes "user_id":7, drops event_id
                    // and puts foo into the data blob.
                    when (isSpecialKey(key, value))
                    {
                        // Keys reaching this branch are the reserved constants, so only the value
                        // needs escaping.
                        2    -> logContent.append(",\"$key\":\"${value.toString().safeJson()}\"")
                        // Written unquoted via toString, e.g. 2.5 becomes "custom_number":2.5.
                        1    -> logContent.append(",\"$key\":$value")
                        0    -> continue
                        else -> otherData[key] = value
                    }
                }

                // The data field is a string holding JSON text: toJson builds it and safeJson
                // escapes it again for embedding.
                if (otherData.isNotEmpty())
                {
                    /* remaining data is stored as one escaped json string */
                    logContent.append(",\"data\":\"${otherData.toJson(true).safeJson()}\"")
                }
            }
            else
            {
                // Without data, the defaults are written directly and not through isSpecialKey.
                if (!instance.settings.identifier.isNullOrEmpty())
                {
                    logContent.append(",\"identifier\":\"${instance.settings.identifier?.safeJson()}\"")
                }

                if (instance.settings.locationId != null)
                {
                    // Here the location id is quoted, e.g. 12 gives "location_id":"12", while in
                    // the data branch an Int is written raw as 12.
                    logContent.append(",\"location_id\":\"${instance.settings.locationId}\"")
                }
            }

            logContent.append("}")

            // The result of addLog becomes onPostExecute's trigger for an early send.
            return instance.addLog(logContent.toString())
        }

        override fun onPostExecute(result:Boolean)
        {
            // The decrement comes only after addLog has run, so a waiting runnable cannot take the
            // queue before this entry is in it.
            instance.decreaseLogsInProgress()

            if (result)
            {
                instance.sendLog()
            }
        }

        // endregion -----------------------------------------------------------------

        // region :: HELPER ----------------------------------------------------------

        private fun getLogTime(ts:Long):String { return instance.logTimeFormat.format(Date(ts)) }

        /**
         * Any level not listed, including 3, becomes "debug".
         */
        private fun getLogLevel(level:Int):String
        {
            return when(level)
            {
                4    -> "info"
                5    -> "warning"
                6    -> "error"
                7    -> "critical"
                2    -> "trace"
                else -> "debug"
            }
        }

        private fun getLogType(level:Int):String
        {
            // Only levels 5 to 7 count as error entries.
            return if (level < 5 || level > 7) "base"
            else "error"
        }

        // endregion -----------------------------------------------------------------
    }

    // endregion ----------------------------------------------

    // region :: SendTaskConfig --------------------------------------------------------------

    private class SendTaskConfig(val saveOnFail:Boolean, val saveBeforeSend:Boolean, val isCompressed:Boolean, val data:ByteArray, val file:File? = null)

    // endregion ----------------------------------------------

    // region :: SendTask --------------------------------------------------------------

    private class SendTask(private val instance:LogstashLog) : AsyncTask<SendTaskConfig, Unit, Boolean>()
    {
        // region :: ASYNC TASK FUNCTIONS -------------------------------------------------------------------------

        override fun doInBackground(vararg params:SendTaskConfig):Boolean
        {
            val ts = System.currentTimeMillis()
            instance.debugPrint("SendTask start")

            // Only the first config is read; every caller passes exactly one.
            val saveOnFail   = params[0].saveOnFail
            val saveBeforeSend  = params[0].saveBeforeSend
            val isMarkedAsCompressed = params[0].isCompressed
            // The first value tells whether gzip actually succeeded. On failure the raw bytes are
            // sent. A buffered file is sent as it was saved.
            val data  = if (params[0].isCompressed && params[0].file == null) compressData(params[0].data) else Pair(false, params[0].data)
            // Non-null for a buffered file being retried, or after the save below.
            var file:File? = params[0].file

            if (saveBeforeSend)
            {
                // The runnable sets saveBeforeSend when the file buffer is on, so the batch is on
                // disk before upload and is deleted after an HTTP 200; saveFile returns null when
                // the buffer is off or writing fails.
                file = saveFile(data)
            }

            try
            {
                /* upload data */
                val connection  = URL(instance.settings.serverUri.toString()).openConnection() as HttpURLConnection
                connection.doOutput = true
                connection.requestMethod = "POST"
                // The length is that of the possibly compressed payload, and the single write
                // below sends exactly those bytes.
                connection.setFixedLengthStreamingMode(data.second.size)
                connection.setRequestProperty("Authorization", instance.settings.authorizationHeader)
                connection.setRequestProperty("Content-Type", "application/json")

                // The gzip header is also sent when the config marks the data as compressed, as for
                // a buffered .gz file that this task did not compress.
                if (data.first || isMarkedAsCompressed)
                {
                    connection.setRequestProperty("Content-Encoding", "gzip")
                }
                // use closes the output stream after the write, which completes the request body.
                connection.connect()
                connection.outputStream.use {
                    it.write(data.second)
                }

                try
                {
                    // Measured from task start, so it includes compression and any file save.
                    val elapsed = System.currentTimeMillis() - ts

                    /* check response code */
                    if (connection.responseCode == HttpURLConnection.HTTP_OK)
                    {
                        // Only HTTP 200 counts as success; any other status, e.g. 204, takes the
                        // failure branch.
                        instance.debugPrint("LogstashLog send log success - time: $elapsed ms")

                        /* process success */
                        if (file != null)
                        {
                            /* delete temp file */
                            try
                            {
                                file.delete()
                            }
                            catch (ex:Exception)
                            {
                                System.err.println("Deleting file buffer failed:\n ${ex.printStackTrace()}")
                            }
                        }

                        instance.debugPrint("SendTask finished (true) - time: ${System.currentTimeMillis() - ts}) ms")

                        return true
                    }
                    else
                    {
                        /* process http failure */
                        System.err.println("LogstashLog send log failed - statusCode: ${connection.responseCode} (${connection.responseMessage}) - time: $elapsed ms")

                        // Only applies when the data is not in a file yet.
                        if (saveOnFail && file == null)
                        {
                            // The saved file keeps the .gz or .log extension that matches the
                            // bytes, so a later retry sets the gzip header correctly.
                            saveFile(data)
                        }
                    }
                }
                finally
                {
                    // Runs for both success and HTTP failure. Exceptions thrown here are caught by
                    // the outer catch.
                    // An error status has no input stream to close, only an error stream.
                    if (connection.responseCode < 400) connection.inputStream.close() else connection.errorStream?.close()
                    // Releases the connection after its stream is closed.
                    connection.disconnect()
                }
            }
            catch (ex:Exception)
            {
                /* process failure */
                System.err.println("LogstashLog send log failed with exception: \"${ex.message}\"")

                // Covers connection and write errors and anything thrown in the inner finally.
                if (saveOnFail && file == null)
                {
                    saveFile(data)
                }
            }

            instance.debugPrint("SendTask finished (false) - time: ${System.currentTimeMillis() - ts}) ms")

            // Reached after any HTTP failure or exception.
            return false
        }

        // endregion -----------------------------------------------------------------

        // region :: HELPER ----------------------------------------------------------

        private fun compressData(data:ByteArray):Pair<Boolean, ByteArray>
        {
            try
            {
                val buffer = ByteArrayOutputStream(data.size)
                // use closes the gzip stream, which writes the gzip trailer before toByteArray
                // reads the buffer.
                GZIPOutputStream(buffer).use {
                    it.write(data)
                }
                return Pair(true, buffer.toByteArray())
            }
            catch (ex:Exception)
            {
                System.err.println(ex.message)
            }

            // On failure the original bytes come back with false.
            return Pair(false, data)
        }

        private fun saveFile(data:Pair<Boolean, ByteArray>):File?
        {
            // With the file buffer off, nothing is saved and callers get null.
            if (!instance.settings.fileBuffer)
            {
                return null
            }

            try
            {
                val timeStamp = System.currentTimeMillis()
                val ext       = if (data.first) "gz" else "log"
                // The suffix comes from a Random seeded with the same millisecond timestamp,
                // giving 0..1023.
                val file      = File(instance.settings.fileBufferLocation, "tmp_$timeStamp-${Random(timeStamp).nextInt(1024)}.$ext")
                // writeBytes replaces any content already in the file.
                file.writeBytes(data.second)

                return file
            }
            catch (ex:Exception)
            {
                System.err.println("LogstashLog save file failed with exception: ${ex.message}")
                System.err.println(ex.message)
            }

            return null
        }

        // endregion -----------------------------------------------------------------
    }

    // endregion ----------------------------------------------

    // region :: SendTaskRunnable ------------------------------------------------------

    private class SendTaskRunnable(private val instance:LogstashLog) : () -> Unit
    {
        // region :: INVOKE --------------------------------------------------

        override fun invoke()
        {
            try
            {
                // Buffered files are retried on every pass, even when the queue is empty; the
                // result says whether any were found.
                val fileBufferedLogs = if (instance.settings.fileBuffer) sendFileBufferedLogs() else false

                if (instance.logQueue.isEmpty())
                {
                    // The finally block still clears the flush flag on this return.
                    return // nothing to do
                }

                // E.g. 3 seconds after lastSend with no flush, the entries stay queued for a later
                // pass.
                if (!instance.flush && ((System.currentTimeMillis() - instance.lastSend) < 10000))
                {
                    return // ok to wait, so sleep 10 sec
                }

                // Spins until every running LogTask has added its entry.
                while (instance.areLogsInProgress()) {} // wait for all log operations to finish

                // Checked again, as the wait above gives the queue time to change.
                if (instance.logQueue.isNotEmpty())
                {
                    // Set before the upload result is known, so a failed send still starts a new
                    // 10-second wait.
                    instance.lastSend = System.currentTimeMillis()

                    /* copy & reset log queue */
                    val logs = instance.logQueue
                    // New entries go into the fresh queue while the old one is sent.
                    instance.logQueue = ConcurrentLinkedQueue()

                    /* reset values */
                    instance.decreaseLogBufferSize(instance.logBufferSize)

                    // Two entries {a} and {b} become [{a},{b}], while a single entry is sent as a
                    // bare object without brackets.
                    val logJson =
                        if (logs.size > 1)
                        {
                            // Decoding with String and re-encoding with toByteArray both use UTF-8
                            // in Kotlin, so entry bytes are unchanged.
                            val joined = logs.joinToString(",") { String(it) }.toByteArray()
                            // Two extra bytes hold the brackets around the joined entries.
                            val buffer = ByteArray(joined.size + 2)

                            buffer[0] = '['.toByte()
                            buffer[buffer.size - 1] = ']'.toByte()

                            System.arraycopy(joined, 0, buffer, 1, joined.size)

                            buffer
                        }
                        else
                        {
                            logs.first()
                        }

                    /* prepare data */
                    val config = SendTaskConfig(!fileBufferedLogs, instance.settings.fileBuffer, instance.settings.compress, logJson)

                    /* run background job */
                    SendTask(instance).execute(config)
                }
            }
            catch (ex:Exception)
            {
                // Any exception in this pass ends it without rethrowing, so the scheduler keeps
                // running the schedule.
                System.err.println("LogstashLog box error: ${ex.message}")
            }
            finally
            {
                /* reset flush flag */
                instance.flush = false
            }
        }

        // endregion ---------------------------------------------------------

        // region :: HELPER --------------------------------------------------

        /**
         * try to send old logs from file chache
         * !Warning: this is very slow, because its a strict sequence
         * @return true if file cache wa sempty otherwise false
         */
        private fun sendFileBufferedLogs():Boolean
        {
            /* check for old buffered logs */
            if (!instance.settings.fileBuffer) return true

            /* select files sorted by name */
            val tmpFiles = instance.settings.fileBufferLocation.listFiles { file -> instance.logFilePattern.matcher(file.name).matches() }
            // listFiles returns null when the directory cannot be read, which counts as no
            // buffered files.
            if (tmpFiles.isNullOrEmpty())
            {
                return true
            }

            /* read content */
            val content = tmpFiles
                    .sorted()
                    .asSequence()
                    .map { it to it.readBytes() }
                    .take(5)
                    .toList()

            // Each file gets its own SendTask, so every file read is uploaded in this pass.
            content.forEach { SendTask(instance).execute(SendTaskConfig(false, false, it.first.name.endsWith(".gz"), it.second, it.first)) }

            // Files are sorted by name, and since the sequence is lazy only the first five are
            // read per pass; returning false sets saveOnFail off for this pass's new batch.
            return false
        }

        // endregion ---------------------------------------------------------
    }

    // endregion ----------------------------------------------

    // endregion ---------------------------------------------------------------------------------------------------
}
