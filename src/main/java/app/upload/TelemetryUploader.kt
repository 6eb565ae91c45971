/*
 * Uploads the local event log to a telemetry endpoint and tracks retry timing. upload() is the
 * entry point. It tries one send, then either clears the shared backoff in Telemetry or pushes the
 * next flush time later. send() snapshots up to 50 events under the store's lock and builds a JSON
 * envelope with install, session, app and device data. It then gzips the envelope, optionally
 * signs it and posts it. Events are deleted from the store only after a 2xx response.
 */
package app.upload

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.util.Log
import app.crash.SessionHolder
import app.crash.Telemetry
import app.storage.EventLogWriter
import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import java.util.UUID
import java.util.zip.GZIPOutputStream
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import org.json.JSONArray
import org.json.JSONObject

/**
 * Sends the event log to the self-hosted telemetry endpoint in gzipped batches of up to 50 events,
 * signed with HMAC-SHA256 when a secret is set. The build names no endpoint, so it is blank here
 * unless one is given, and a blank endpoint counts as a failed send.
 */
class TelemetryUploader @JvmOverloads constructor(
    val context: Context,
    val store: EventLogWriter,
    val endpoint: String = "",
    val secret: String = "",
) {
    fun upload() {
        // A blank endpoint skips send() entirely and is treated like a failed send, so it also
        // grows the backoff.
        val sent = endpoint.isNotBlank() && send()
        // A successful send clears both the failure count and the next-flush time; a failure
        // backs off 2^n seconds, capped at five minutes.
        if (sent) {
            Telemetry.counter.set(0)
            Telemetry.nextFlushTime.set(0L)
        } else {
            // The failure count is incremented before it is used, so the first failure waits 2^1 s
            // = 2 s and the third waits 8 s. The exponent stops at 8, so from the eighth failure
            // on every wait is 256 s.
            val delay = minOf(300_000L, (1L shl minOf(8, Telemetry.counter.incrementAndGet())) * 1_000L)
            Telemetry.nextFlushTime.set(System.currentTimeMillis() + delay)
        }
    }

    private fun send(): Boolean {
        // The store's lock is held only while the snapshot is taken, not during the network call,
        // so logging can go on during an upload.
        val batch = synchronized(store.lock) { store.snapshot().take(50) }
        // An empty log counts as a successful send, which resets the failure count and the next
        // flush time.
        if (batch.isEmpty()) return true
        val prefs = context.getSharedPreferences("tm_telemetry", Context.MODE_PRIVATE)
        // The install id is made on first use and kept in the tm_telemetry preferences, so every
        // later batch carries the same id.
        val installId = prefs.getString("install_id", null)
            ?: UUID.randomUUID().toString().also { prefs.edit().putString("install_id", it).apply() }
        val device = JSONObject()
            .put("model", listOf(Build.MANUFACTURER, Build.MODEL).joinToString(" ").trim())
            .put("osVersion", Build.VERSION.RELEASE ?: "")
            .put("locale", Locale.getDefault().toLanguageTag())
            .put("networkType", networkType())
        val body = JSONObject()
            .put("protocolVersion", 1)
            .put("batchId", UUID.randomUUID().toString())
            .put("sentAt", System.currentTimeMillis())
            .put("installId", installId)
            .put("sessionId", SessionHolder.sessionId)
            .put("app", JSONObject(mapOf("platform" to "android", "version" to "2.1.2", "build" to "14", "channel" to "Official")))
            .put("device", device)
            .put("events", JSONArray(batch))
        // The whole JSON body is UTF-8 encoded and gzipped into memory. These exact bytes are both
        // signed and sent.
        val raw = ByteArrayOutputStream().also { o -> GZIPOutputStream(o).use { it.write(body.toString().toByteArray(Charsets.UTF_8)) } }.toByteArray()
        val ts = System.currentTimeMillis().toString()
        val connection = URL(endpoint).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.connectTimeout = 10_000
        connection.readTimeout = 15_000
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        connection.setRequestProperty("Content-Encoding", "gzip")
        connection.setRequestProperty("X-TM-Timestamp", ts)
        if (secret.isNotBlank()) {
            // The signature is HMAC-SHA256, keyed by the secret, over the timestamp and a dot
            // followed by the gzipped body. It is sent as lowercase hex, two characters per byte,
            // and the same timestamp goes in X-TM-Timestamp.
            val mac = Mac.getInstance("HmacSHA256")
            mac.init(SecretKeySpec(secret.toByteArray(Charsets.UTF_8), "HmacSHA256"))
            mac.update("$ts.".toByteArray(Charsets.UTF_8))
            connection.setRequestProperty("X-TM-Signature", mac.doFinal(raw).joinToString("") { "%02x".format(it) })
        }
        // Only writing the body, reading the response code and deleting the batch are inside this
        // try.
        return try {
            connection.outputStream.use { it.write(raw) }
            // Any 2xx status counts as accepted. Other statuses are not errors here; they simply
            // return false and feed the backoff.
            val ok = connection.responseCode in 200..299
            // Only this batch is deleted, so events logged during the upload wait for the next one.
            if (ok) store.delete(batch.map { it.optString("eventId") })
            ok
        } catch (e: Throwable) {
            // Any throwable, such as a timeout or a failed connection, is logged and reported as a
            // failed send. The batch then stays in the store.
            Log.w("TelemetryUploader", "Telemetry upload failed", e)
            false
        } finally {
            // The connection is disconnected in every case, after success, a non-2xx status or an
            // exception.
            connection.disconnect()
        }
    }

    /**
     * Reports "offline" when no network is active. A missing connectivity service, missing
     * capabilities or a transport other than Wi-Fi, cellular or Ethernet gives "unknown". Wi-Fi is
     * checked first, so a network with both Wi-Fi and cellular transports reports "wifi".
     */
    private fun networkType(): String {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return "unknown"
        val network = cm.activeNetwork ?: return "offline"
        val caps = cm.getNetworkCapabilities(network) ?: return "unknown"
        return when {
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "cellular"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ethernet"
            else -> "unknown"
        }
    }
}
