// Stand-in for the Appwrite Android SDK's ID helper (io.appwrite.ID).
package io.appwrite

import java.security.SecureRandom

object ID {
    private val random = SecureRandom()

    /** A new document/file id: the time in hex followed by random hex digits, 20 characters like Appwrite's. */
    fun unique(): String {
        val millis = System.currentTimeMillis()
        val head = java.lang.Long.toHexString(millis / 1000) + java.lang.Long.toHexString(millis % 1000).padStart(5, '0')
        val tail = StringBuilder()
        repeat(20 - head.length) { tail.append("0123456789abcdef"[random.nextInt(16)]) }
        return head + tail
    }
}
