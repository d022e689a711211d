/*
 * Treats the all-zero UUID, toUUIDSafe's fallback, as empty, and joins both halves' bytes, high
 * half first.
 */
package com.renrivo.utilities.helper.extensions

import java.util.UUID

val UUID.isEmpty: Boolean get() = this.mostSignificantBits == 0L && this.leastSignificantBits == 0L

val UUID.isNotEmpty: Boolean get() = !this.isEmpty

val UUID.bytes: ByteArray get() = mostSignificantBits.toByteArray() + leastSignificantBits.toByteArray()
