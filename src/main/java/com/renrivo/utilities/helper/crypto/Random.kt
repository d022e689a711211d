package com.renrivo.utilities.helper.crypto

import java.security.SecureRandom

object Random {

    /**
     * One SecureRandom instance is shared by every generateIV call.
     */
    private val secureRandom = SecureRandom()

    /**
     * A fresh 12-byte IV, the length GCM is made for.
     */
    @JvmStatic
    fun generateIV(): ByteArray = ByteArray(12).also { secureRandom.nextBytes(it) }
}
