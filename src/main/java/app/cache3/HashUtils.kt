/*
 * Hashes strings with SHA-256 into a lowercase hex prefix of 32 characters, and uses that hash to
 * derive a device id from ANDROID_ID.
 */
package app.cache3

import android.content.Context
import android.provider.Settings
import java.security.MessageDigest

class HashUtils(private val context: Context) {

    val deviceId: String by lazy {
        // A null ANDROID_ID is hashed as an empty string, and the id is computed once per
        // instance.
        sha256Hex(Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID).orEmpty())
    }

    companion object {
        /** SHA-256 的十六进制串，取前 32 位。 */
        fun sha256Hex(input: String): String {
            val bytes = MessageDigest.getInstance("SHA-256").digest(input.toByteArray(Charsets.UTF_8))
            return bytes.joinToString("", transform = byteToHex).take(32)
        }
    }
}
