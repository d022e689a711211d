/*
 * Turns numbers into big-endian byte arrays and bytes into unsigned binary or hex text, and clamps
 * an Int into a range.
 */
package com.renrivo.utilities.helper.extensions

fun Int.toByteArray(bits: Int = 32): ByteArray {
    if (8 > bits || 32 < bits) throw IllegalArgumentException("'bits' must be in range 8..32")
    if (bits % 8 != 0) throw IllegalArgumentException("'bits' must be multiple of 8")

    val data = ByteArray(bits / 8) { 0 }

    var copy = this
    // Fills from the lowest byte and reverses at the end, giving big-endian order. Fewer bits drop
    // the high bytes, e.g. 0x12345678 with 16 bits gives 56 78.
    for (i in data.indices) {
        data[i] = (copy and 0xFF).toByte()
        copy = copy shr 8
    }

    return data.reversedArray()
}

/**
 * returns a big endian byteArray containing `bits` / 8 bytes
 */
fun Long.toByteArray(bits: Int = 64): ByteArray {
    if (8 > bits || 64 < bits) throw IllegalArgumentException("'bits' must be in range 8..64")
    if (bits % 8 != 0) throw IllegalArgumentException("'bits' must be multiple of 8")

    val data = ByteArray(bits / 8) { 0 }

    var copy = this
    for (i in data.indices) {
        data[i] = (copy and 0xFFL).toByte()
        copy = copy shr 8
    }

    return data.reversedArray()
}

fun Byte.toBinaryString(pad: Int = 8): String {
    val raw = this.toInt()
    // Adding 256 reads the byte as unsigned, so -1 prints as 11111111.
    val unsigned = if (raw < 0) raw + 256 else raw

    return unsigned.toString(2).padStart(pad, '0')
}

@JvmOverloads
fun Byte.toHexString(): String {
    val raw = this.toInt()
    val unsigned = if (raw < 0) raw + 256 else raw

    // Lowercase digits, e.g. -1 gives ff.
    return unsigned.toString(16).padStart(2, '0')
}

fun Int.range(min: Int, max: Int): Int {
    // min is checked first, so when min exceeds max, a value below min returns min.
    if (this < min)
        return min
    if (this > max)
        return max
    return this
}
