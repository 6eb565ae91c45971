// SuspendLambda is internal to the Kotlin runtime.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.feedback

import app.action.DeferredAction
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.util.Log
import banner.BannerHolder
import com.cyrovia.app.feature.ads.FeedAdViewModel
import com.cyrovia.app.feature.ads.SplashAdViewModel
import com.cyrovia.app.feature.classes.MyLessonLedgerViewModel
import com.cyrovia.app.feature.coach.CoachStudentsViewModel
import com.cyrovia.app.feature.messages.ForwardTargetsViewModel
import com.cyrovia.app.feature.settings.SettingsViewModel
import com.cyrovia.app.feature.settings.UserBlockListViewModel
import consent.ConsentViewModel
import app.di.factory.FragmentComponentBuilderImpl
import app.feed2.FeedTabAction
import gh.a2_2
import journal.DiskJournal
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.flow.update
import okio.blackholeSink
import okio.buffer
import org.json.JSONArray
import org.json.JSONObject
import app.auth.SessionManager
import storage.TelemetryBuffer
import sync.PendingSyncRequest
import app.crash.SessionHolder
import app.crash.Telemetry
import app.crash.TelemetryEvent
import x0.u0_2
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import java.util.UUID
import java.util.zip.GZIPOutputStream
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * Runs one of eighteen bodies chosen by switchId, acting on receiver cast to the type that branch
 * expects. Arity 2 on SuspendLambda matches Function2, so an instance can be passed wherever an
 * (Any?, Continuation<Unit>) -> Any? block is expected. No branch suspends, so each run completes
 * inside a single invokeSuspend call.
 */
class MultiSuspendLambda(
    @JvmField val receiver: Any?,
    completion: Continuation<Any?>?,
    @JvmField val switchId: Int
) : SuspendLambda(2, completion), Function2<Any?, Continuation<Unit>, Any?> {
    /**
     * Builds a fresh instance with the same receiver and switchId, bound to the new completion;
     * value is ignored. The cast in each branch means a receiver of the wrong class fails here,
     * before any body runs. Any switchId outside 0..16 falls to the DiskJournal branch and becomes
     * 17.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return when (switchId) {
            0 -> MultiSuspendLambda(receiver as UserBlockListViewModel, completion as Continuation<Any?>?, 0)
            1 -> MultiSuspendLambda(receiver as SettingsViewModel, completion as Continuation<Any?>?, 1)
            2 -> MultiSuspendLambda(receiver as BannerHolder, completion as Continuation<Any?>?, 2)
            3 -> MultiSuspendLambda(receiver as SessionManager, completion as Continuation<Any?>?, 3)
            4 -> MultiSuspendLambda(receiver as ConsentViewModel, completion as Continuation<Any?>?, 4)
            5 -> MultiSuspendLambda(receiver as SplashAdViewModel, completion as Continuation<Any?>?, 5)
            6 -> MultiSuspendLambda(receiver as FragmentComponentBuilderImpl, completion as Continuation<Any?>?, 6)
            7 -> MultiSuspendLambda(receiver as TelemetryEvent, completion as Continuation<Any?>?, 7)
            8 -> MultiSuspendLambda(receiver as u0_2<Boolean>, completion as Continuation<Any?>?, 8)
            9 -> MultiSuspendLambda(receiver as MyLessonLedgerViewModel, completion as Continuation<Any?>?, 9)
            10 -> MultiSuspendLambda(receiver as CoachStudentsViewModel, completion as Continuation<Any?>?, 10)
            11 -> MultiSuspendLambda(receiver as a2_2, completion as Continuation<Any?>?, 11)
            12 -> MultiSuspendLambda(receiver as FeedAdViewModel, completion as Continuation<Any?>?, 12)
            13 -> MultiSuspendLambda(receiver as FeedTabAction, completion as Continuation<Any?>?, 13)
            14 -> MultiSuspendLambda(receiver as PendingSyncRequest, completion as Continuation<Any?>?, 14)
            15 -> MultiSuspendLambda(receiver as DeferredAction, completion as Continuation<Any?>?, 15)
            16 -> MultiSuspendLambda(receiver as ForwardTargetsViewModel, completion as Continuation<Any?>?, 16)
            else -> MultiSuspendLambda(receiver as DiskJournal, completion as Continuation<Any?>?, 17)
        }
    }

    /**
     * Never runs this instance's own body: it creates a copy for continuation p2 and starts it
     * with a successful Unit result, so one object can be invoked many times. p1 is discarded.
     */
    override fun invoke(p1: Any?, p2: Continuation<Unit>): Any? =
        (create(p1, p2) as MultiSuspendLambda).invokeSuspend(Result.success(Unit))

    /**
     * The result argument is never read, because no branch resumes after a suspension point.
     */
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        when (switchId) {
            0 -> (receiver as UserBlockListViewModel).loadBlockedUsers()
            // Clears the stored session before flipping the UI state; update reapplies the copy if
            // another writer changed the state concurrently.
            1 -> { val vm = receiver as SettingsViewModel
            vm.sessionManager.clearSession()
            vm._uiState.update { it.copy(isLoggingOut = false, isLoggedOut = true) } }
            2 -> {
                val holder = receiver as BannerHolder
                // Cancels the slot's job, then detaches both the optional target observer and the
                // slot itself from the lifecycle they were registered on, so neither gets further
                // callbacks.
                holder.current?.let { slot -> val owner = slot.lifecycle
                    slot.job.cancel(null)
                    slot.target?.let { owner.removeObserver(it) }
                    owner.removeObserver(slot)
                }
                // Cleared even when there was no slot.
                holder.current = null
            }
            3 -> (receiver as SessionManager).clearSession()
            4 -> (receiver as ConsentViewModel).setConsent(true)
            5 -> (receiver as SplashAdViewModel).loadSplashAd()
            6 -> { val holder = receiver as FragmentComponentBuilderImpl
            // Uploads up to 50 buffered events as a gzipped, optionally HMAC-signed batch.
            var sent = true
            // A blank endpoint skips the upload but counts as a failure, so the backoff below
            // still advances.
            if ((holder.endpoint as String).isNotBlank()) {
                val buffer = holder.store as TelemetryBuffer
                // The snapshot is taken under the buffer's lock; at most 50 events go per call and
                // any remainder waits for a later flush.
                val batch = synchronized(buffer.lock) { buffer.snapshot().take(50) }
                // An empty buffer leaves sent true, which resets the backoff.
                if (batch.isNotEmpty()) {
                    val timestamp = System.currentTimeMillis()
                    val context = holder.context as Context
                    // The install id is generated once and stored in shared preferences, so every
                    // batch from one install carries the same id, while batchId is new on each
                    // call.
                    val body = JSONObject().put("protocolVersion", 1).put("batchId", UUID.randomUUID().toString()).put("sentAt", timestamp).put("installId", run { val prefs = context.getSharedPreferences("tm_telemetry", Context.MODE_PRIVATE)
                        prefs.getString("install_id", null) ?: UUID.randomUUID().toString().also { prefs.edit().putString("install_id", it).apply() } }).put("sessionId", SessionHolder.sessionId).put("app", JSONObject(mapOf("platform" to "android", "version" to "2.1.2", "build" to "14", "channel" to "Official"))).put("device", JSONObject(mapOf("model" to listOf(Build.MANUFACTURER, Build.MODEL).joinToString(" ").trim(),
                        "osVersion" to (Build.VERSION.RELEASE ?: ""),
                        "locale" to Locale.getDefault().toLanguageTag(),
                        "networkType" to run { val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                        // Yields "offline" when there is no active network and "unknown" when the
                        // manager or capabilities are missing or no listed transport matches; wifi
                        // is tested first, so a network with both wifi and cellular reports wifi.
                        cm?.let { manager -> manager.activeNetwork?.let { network -> manager.getNetworkCapabilities(network)?.let { caps -> when { caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"; caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "cellular"; caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ethernet"; else -> "unknown" } } ?: "unknown" } ?: "offline" } ?: "unknown" }))).put("events", JSONArray(batch.map { it.toJson() }))
                    // Closing the GZIP stream through use writes the gzip trailer before
                    // toByteArray reads the bytes.
                    val raw = ByteArrayOutputStream().also { o -> GZIPOutputStream(o).use { z -> z.write(body.toString().toByteArray(Charsets.UTF_8)) } }.toByteArray()
                    // A separate clock read from sentAt, so the header and body times can differ
                    // slightly.
                    val ts = System.currentTimeMillis().toString()
                    val connection = URL(holder.endpoint as String).openConnection() as HttpURLConnection
                    connection.run { requestMethod = "POST"; connectTimeout = 10_000; readTimeout = 15_000; doOutput = true; setRequestProperty("Content-Type", "application/json"); setRequestProperty("Content-Encoding", "gzip"); setRequestProperty("X-TM-Timestamp", ts) }
                    val secret = holder.secret as String
                    // HMAC-SHA256 over the timestamp, a dot, then the compressed bytes, written as
                    // lowercase hex; for ts "1000" the MAC input begins "1000." followed by the
                    // gzip payload. A blank secret sends no signature header.
                    if (secret.isNotBlank()) { connection.setRequestProperty("X-TM-Signature", Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(secret.toByteArray(Charsets.UTF_8), "HmacSHA256")); update("$ts.".toByteArray(Charsets.UTF_8)) }.doFinal(raw).joinToString("") { "%02x".format(it) }) }
                    // Only a 2xx response deletes the sent events by id; a non-2xx code or any
                    // throwable keeps them buffered and marks the attempt failed, and disconnect
                    // runs in every case.
                    sent = try {
                        connection.outputStream.use { it.write(raw) }
                        val ok = connection.responseCode in 200..299
                        if (ok) buffer.delete(batch.map { it.id })
                        ok
                    } catch (e: Throwable) {
                        Log.w("TelemetryUploader", "Telemetry upload failed", e)
                        false
                    } finally {
                        connection.disconnect()
                    }
                }
            } else {
                sent = false
            }
            // Success clears both the failure counter and the earliest next flush time.
            if (sent) { Telemetry.counter.set(0); Telemetry.nextFlushTime.set(0L) } else {
                // Exponential backoff of 2^n seconds, capped at five minutes.
                val delay = minOf(300_000L, (1L shl minOf(8, Telemetry.counter.incrementAndGet())) * 1_000L)
                // The deadline is wall-clock time measured from the end of this attempt.
                Telemetry.nextFlushTime.set(System.currentTimeMillis() + delay) } }
            // With no writer the event is dropped; otherwise it is queued and flushed only once
            // telemetry is initialized.
            7 -> { Telemetry.writer?.add(receiver as TelemetryEvent)
            if (Telemetry.initialized.get()) Telemetry.flush() }
            8 -> (receiver as u0_2<Boolean>).setValue(true)
            9 -> (receiver as MyLessonLedgerViewModel).more()
            10 -> (receiver as CoachStudentsViewModel).more()
            11 -> (receiver as a2_2).start()
            12 -> (receiver as FeedAdViewModel).loadFeedAds(3)
            13 -> (receiver as FeedTabAction).invoke()
            14 -> { val request = receiver as PendingSyncRequest
            // The key is enqueued only when nothing is pending, so runs while work is pending add
            // nothing to the queue.
            if (request.pending.isEmpty()) request.owner.queue.enqueue(request.key) }
            15 -> (receiver as DeferredAction).invoke()
            16 -> (receiver as ForwardTargetsViewModel).load()
            else -> { val journal = receiver as DiskJournal
            // Maintenance runs under the journal's monitor and only on an initialized, open
            // journal; a trim IOException just sets trimFailed, so the rebuild check still runs.
            synchronized(journal) { if (journal.initialized && !journal.closed) { try { journal.trimToSize() } catch (_: IOException) { journal.trimFailed = true }
            // Rebuilds once redundantOpCount reaches 2000; if rebuilding throws, the writer
            // becomes a sink that discards every byte, so later journal writes are silently lost,
            // and rebuildFailed records this.
            try { if (journal.redundantOpCount >= 2000) journal.rebuildJournal() } catch (_: IOException) { journal.rebuildFailed = true; journal.journalWriter = blackholeSink().buffer() } } } }
        }
        return Unit
    }
}
