package com.renrivo.utilities.logger

import java.io.File

/**
 * Settings of a LogstashLog: where and how its entries are sent, and what each entry carries.
 */
class LogstashSettings(var serverUri: Any, var authorizationHeader: String, var appName: String,
                       var teamName: String, var machineName: String) {
    var appVersion: String? = null
    var defaultTag: String? = null
    var identifier: String? = null
    var locationId: Int? = null
    /**
     * Read once when the settings are created, so a later change to Log.minLogLevel does not reach
     * these settings.
     */
    var minLogLevel: Int = Log.minLogLevel
    /** bytes queued before a send is started */
    var maxBufferSize: Int = 512 * 1024
    /** entries queued before a send is started */
    var maxQueueSize: Int = 100
    var chatty: Boolean = false
    var disableInitLog: Boolean = false
    var compress: Boolean = false
    /** keep batches that could not be sent in fileBufferLocation and send them later */
    var fileBuffer: Boolean = false
    /**
     * Read from the system property when the settings are created, not when the buffer is written.
     */
    var fileBufferLocation: File = File(System.getProperty("java.io.tmpdir"))
}
