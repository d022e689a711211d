package com.renrivo.utilities.helper.extensions

import java.nio.ByteBuffer
import java.util.UUID

/**
 * Reads up to 4 bytes as big endian, zero-padded on the left without sign extension, e.g. [0x01,
 * 0x02] gives 258 and [0xFF] gives 255.
 */
fun ByteArray.toInt(): Int {
    var padding = 4 - size
    if(padding < 0) throw IllegalArgumentException("maximum of 4 bytes allowed")

    val data = ByteArray(4) { 0 }
    for(i in padding until 4)
        data[i] = this[i - padding]

    return ByteBuffer.wrap(data).int
}

fun List<Byte>.toInt(): Int = this.toByteArray().toInt()

/**
 * Same as the Int version for up to 8 bytes.
 */
fun ByteArray.toLong(): Long {
    var padding = 8 - size
    if(padding < 0) throw IllegalArgumentException("maximum of 8 bytes allowed")

    val data = ByteArray(8) { 0 }
    for(i in padding until 8)
        data[i] = this[i - padding]

    return ByteBuffer.wrap(data).long
}

fun ByteArray?.toHexString(prefix: String = "", delimiter: String = ""): String {
    if (this == null) return "null"
    if (size == 0) return ""

    val builder = StringBuilder(size * 6 + 1)

    this.forEach {
        builder.append(prefix + "%02X".format(it) + delimiter)
    }

    // Drops the trailing delimiter, so [0x0A, 0xFF] with ":" gives "0A:FF".
    if (delimiter.isNotEmpty() && builder.length > delimiter.length)
        builder.delete(builder.length - delimiter.length, builder.length)

    return builder.toString()
}

fun ByteArray?.toHexString(delimiter: String = "") = toHexString("", delimiter)

/**
 * converts byte array to UUID.
 * returns UUID(0, 0) if the array is null or shorter than 16 bytes
 */
fun ByteArray?.toUUID(): UUID {

    // Bytes after the first 16 are ignored.
    if(this == null || size < 16)
        return UUID(0L, 0L)

    // will always return a valid UUID
    return UUID(
            this.sliceArray(0..7).toLong(),
            this.sliceArray(8..15).toLong()
    )
}

/**
 * shifting all values of the Array, `elements` times to the right
 *
 * @param elements: number of positions to shift
 * @return void
 */
fun <T> Array<T>.shiftRight(elements: Int) {
    // This is a rotation: [1, 2, 3, 4] shifted by 1 gives [4, 1, 2, 3]. Shifts of size or more
    // leave the array unchanged instead of wrapping.
    if(elements >= size) return

    val shifted = this.copyOfRange(size - elements, size)
    // Runs backwards so no element is overwritten before it has moved.
    for(i in size - elements - 1 downTo 0) {
        this[i + elements] = this[i]
    }
    shifted.indices.forEach {
        this[it] = shifted[it]
    }
}


/**
 * shifting all values of the Array, `elements` times to the left
 *
 * @param elements: number of positions to shift
 * @return void
 */
fun <T> Array<T>.shiftLeft(elements: Int) {
    if(elements >= size) return

    val shifted = this.copyOfRange(0, elements)
    // Runs forwards so no element is overwritten before it has moved.
    for(i in 0 until size - elements) {
        this[i] = this[i + elements]
    }
    shifted.indices.forEach {
        this[size - elements + it] = shifted[it]
    }
}
