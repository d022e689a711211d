package com.renrivo.utilities.logger

/**
 * One log entry as it is handed to the log instances.
 */
class LogBundle(val level: Int, val timeStamp: Long, val tag: String?, val message: String?,
                val throwable: Throwable?, val data: LogData?)
