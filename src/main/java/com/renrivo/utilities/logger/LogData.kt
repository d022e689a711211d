package com.renrivo.utilities.logger

/**
 * Extra fields of a log entry, by key.
 */
class LogData : HashMap<String, Any?>() {

    fun add(key: String, value: Any?): LogData {
        this[key] = value
        // Returns itself so calls can be chained, as the LogstashLog startup entry does.
        return this
    }
}
