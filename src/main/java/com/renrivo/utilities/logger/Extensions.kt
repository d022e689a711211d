/*
 * Turns log data into text: JSON escaping, stack traces as strings, and JSON objects built by hand
 * from maps. toJson writes numbers, booleans, strings and UUIDs itself and passes every other
 * value to tryConvert, which uses Jackson and returns a quoted message instead of throwing.
 */
package com.renrivo.utilities.logger

import com.fasterxml.jackson.databind.ObjectMapper
import com.renrivo.utilities.helper.extensions.range
import java.io.PrintWriter
import java.io.StringWriter
import java.util.UUID

fun String.safeJson(): String {
    if (this.isEmpty()) return ""

    return this.replace("\\", "\\\\")
            .replace("\"", "\\\"")
            .replace("\b", "\\b")
            .replace("\n", "\\n")
            .replace("\r", "\\r")
            .replace("\t", "    ")
}

fun Throwable.getStackTraceString(): String {
    val sw = StringWriter(256)
    val pw = PrintWriter(sw, false)
    this.printStackTrace(pw)
    // Flushing before toString makes sure the whole trace is in the buffer.
    pw.flush()
    return sw.toString()
}

@Suppress("NOTHING_TO_INLINE")
inline fun Int.rangeLogLevel() = this.range(2, 7)

fun Map<String, *>.toJson(pretty: Boolean = false): String {
    val sb = StringBuilder(100 * 1024) // initial capacity of 100 KB
    // Commas go only between entries; an empty map gives "{}" when not pretty.
    var first = true

    sb.append("{")

    if (pretty) {
        sb.append("\n  ")
    }

    // Example: mapOf("a" to 1, "b" to "x") gives {"a":1,"b":"x"}; pretty adds a newline and
    // two-space indent per entry and a space after each colon.
    forEach { (key, value) ->
        if (first) {
            first = false
        } else {
            sb.append(",")

            if (pretty) {
                sb.append("\n  ")
            }
        }

        sb.append("\"$key\":")

        when (value) {
            is Number,
            is Boolean -> {
                if (pretty) {
                    sb.append(" ")
                }

                sb.append(value.toString())
            }
            is String,
            is UUID -> {
                if (pretty) {
                    sb.append(" ")
                }

                sb.append("\"${value.toString().safeJson()}\"")
            }
            else -> {
                val converted = tryConvert(value, pretty)

                when {
                    pretty -> {
                        // Jackson's pretty output spans lines, so spaces are added around each
                        // newline to keep nested lines under the entry's indent.
                        sb.append(" ").append(converted.replace("\n", "  \n  "))
                    }
                    else -> sb.append(converted)
                }
            }
        }
    }

    if (pretty) {
        sb.append("\n")
    }

    sb.append("}")

    return sb.toString()
}

fun tryConvert(value: Any?, pretty: Boolean) : String {
    val mapper = ObjectMapper()
    if (null == value) {
        return "null"
    } else if (!mapper.canSerialize(value::class.java)) {
        return "\"Cannot serialize object: ${value::class.java.name}\""
    } else {
        try {
            return if (pretty) {
                mapper.writerWithDefaultPrettyPrinter().writeValueAsString(value)
            } else {
                mapper.writeValueAsString(value)
            }
        } catch (ex: Exception) {
            System.err.println(ex.message)
            return "\"Cannot serialize object: ${ex.message ?: "ERROR"}\""
        }
    }
}
