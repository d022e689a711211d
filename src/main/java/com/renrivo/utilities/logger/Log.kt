package com.renrivo.utilities.logger

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Hands each entry to every registered log instance that takes its level.
 */
object Log {

    /** lowest level (android.util.Log levels, 2..7) an instance takes unless it sets its own */
    @JvmStatic
    var minLogLevel: Int = 2

    /**
     * The copy-on-write list lets log iterate while instances are added from other threads.
     */
    private val instances = CopyOnWriteArrayList<LogInstance>()

    @JvmStatic
    fun addInstance(instance: LogInstance) {
        // Adding the same instance twice keeps one entry, so entries are not delivered to it
        // twice.
        instances.addIfAbsent(instance)
    }

    @JvmStatic
    fun e(tag: String, message: String) = log(6, tag, message)

    private fun log(level: Int, tag: String?, message: String?) {
        val bundle = LogBundle(level, System.currentTimeMillis(), tag, message, null, null)
        for (instance in instances) {
            // Each instance is asked on its own, so an instance can apply its own minimum level.
            if (instance.isLoggable(level)) instance.log(bundle)
        }
    }

    abstract class LogInstance {

        abstract fun log(bundle: LogBundle)

        open fun isLoggable(level: Int): Boolean = level >= minLogLevel

        abstract fun flush()

        abstract fun close()
    }
}
