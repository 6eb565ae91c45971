package com.cyrovia.app.data.appwrite

import android.util.Log
import com.cyrovia.app.data.repository.AppLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.launch
import app.error.TelemetryLog
import java.io.IOException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.URLEncoder
import java.net.UnknownHostException
import java.util.LinkedHashSet
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton
import javax.net.ssl.SSLException
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.json.JSONArray
import org.json.JSONObject

@Singleton
class AppwriteRealtimeCookieSocket @Inject constructor() {
    companion object {
        private const val TAG = "RealtimeCookieSocket"
    }

    private val httpClient = OkHttpClient.Builder()
        .connectTimeout(20, TimeUnit.SECONDS)
        .readTimeout(0, TimeUnit.SECONDS)
        .writeTimeout(20, TimeUnit.SECONDS)
        .pingInterval(20, TimeUnit.SECONDS)
        .build()

    /**
     * SupervisorJob keeps the scope usable if a reconnect job fails.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    // Active subscriptions: id -> Sub
    private val subs = ConcurrentHashMap<String, Sub>()

    private var socket: WebSocket? = null
    @Volatile private var isConnected = false
    private var reconnectJob: Job? = null

    private val reconnectPolicy = RealtimeReconnectPolicy()

    private var activeCookieValue: String? = null

    // Incremented on every connectSocket() and disconnect() call. Stale callbacks from previous
    // socket instances check this to avoid cascading reconnections.
    @Volatile private var socketGeneration = 0

    internal class Sub(
        val id: String,
        val channels: Set<String>,
        val sink: (RealtimeSocketEvent) -> Unit
    )

    private fun allChannels(): Set<String> {
        /**
         * The set removes channels shared by several subscribers and keeps first-seen order, so
         * the URL is stable for the same subscriptions.
         */
        val out = LinkedHashSet<String>()
        for (sub in subs.values) out.addAll(sub.channels)
        return out
    }

    private fun buildRealtimeUrl(channels: List<String>): String {
        val httpUrl = "https://api.sports-app.example/v1"
            .replace("https://", "wss://")
            .replace("http://", "ws://")
        // Each channel becomes its own encoded channels[] parameter, e.g. ["a", "b c"] gives
        // "channels[]=a&channels[]=b+c".
        val query = channels.joinToString("&") {
            "channels[]=${URLEncoder.encode(it, "UTF-8")}"
        }
        return "${httpUrl}/realtime?project=YOUR_PROJECT_ID&$query"
    }

    /**
     * Connect to the Appwrite Realtime WebSocket API with session cookie for auth.
     * URL: <ws endpoint>/realtime?project=PROJECT_ID&channels[]=CH1&channels[]=CH2
     */
    @Synchronized
    private fun connectSocket() {
        val channels = allChannels()
        // With no channels left, the socket is torn down rather than opened with an empty channel
        // list.
        if (channels.isEmpty()) {
            disconnect()
            return
        }

        // Increment generation so stale callbacks from old sockets are ignored.
        socketGeneration++
        val gen = socketGeneration

        // The generation was bumped first, so this socket's closing callbacks are ignored and do
        // not start a second reconnect.
        socket?.close(1000, "reconnecting")
        socket = null
        isConnected = false

        val url = buildRealtimeUrl(channels.toList())
        Log.d(TAG, "Connecting [gen=$gen]: ch=${channels.size} url=${url.take(120)}...")

        val requestBuilder = Request.Builder().url(url)
        // Use the raw cookie value preserved from session creation
        val cookieVal = activeCookieValue
        if (!cookieVal.isNullOrBlank()) {
            val cookieHeader = "a_session_YOUR_PROJECT_ID=$cookieVal"
            requestBuilder.addHeader("Cookie", cookieHeader)
            // DEBUG: verify value integrity without exposing the session value
            Log.d(TAG, "Cookie set: a_session_YOUR_PROJECT_ID=<redacted> (len=${cookieVal.length})")
        } else {
            TelemetryLog.warn(TAG, "No session cookie, connecting as guest")
        }

        socket = httpClient.newWebSocket(
            requestBuilder.build(),
            object : WebSocketListener() {
                override fun onOpen(webSocket: WebSocket, response: Response) {
                    Log.d(TAG, "Socket opened [gen=$gen] (code=${response.code})")
                    // The backoff restarts once a handshake succeeds, so the next failure waits
                    // the shortest delay again.
                    reconnectPolicy.reset()
                }

                override fun onMessage(webSocket: WebSocket, text: String) {
                    // Ignore messages from stale socket instances.
                    if (gen != socketGeneration) return
                    Log.d(TAG, "<<< WS raw [gen=$gen]: ${text.take(300)}")
                    runCatching {
                        val root = JSONObject(text)
                        val type = root.optString("type")
                        when (type) {
                            "connected" -> {
                                // The socket only counts as connected after the server's
                                // "connected" message, not when onOpen fires.
                                isConnected = true
                                val data = root.optJSONObject("data")
                                val ch = data?.optJSONArray("channels").toStringList()
                                val userVal = data?.opt("user")
                                // A missing "user" or an explicit JSON null both mean the server
                                // treated this connection as a guest.
                                val isGuest = userVal == null || userVal == JSONObject.NULL
                                val isAuth = !isGuest
                                Log.d(TAG, "Connected [gen=$gen]: authenticated=$isAuth, server channels=$ch")
                                if (isGuest) {
                                    AppLogger.log("E", TAG, "⚠️ GUEST connection! Cookie was NOT accepted. Events will NOT arrive.", null)
                                }
                            }
                            "event" -> {
                                // If "data" is missing, the event fields are read from the
                                // top-level object.
                                val data = root.optJSONObject("data") ?: root
                                val events = data.optJSONArray("events").toStringList()
                                val channels = data.optJSONArray("channels").toStringList()
                                val payload = data.optJSONObject("payload")?.toMap()
                                val evt = RealtimeSocketEvent(events, channels, payload)
                                Log.d(TAG, "Event: events=$events channels=$channels")
                                var routed = 0
                                for (sub in subs.values) {
                                    for (chInEvent in channels) {
                                        // An event channel and a subscribed channel match when
                                        // they are equal or the event channel extends the
                                        // subscribed one after a dot, so a subscription to
                                        // "files" also gets "files.123" events.
                                        // The break delivers each event to a subscriber at most
                                        // once, however many of its channels match.
                                        if (sub.channels.any { chInEvent == it || chInEvent.startsWith("$it.") }) {
                                            sub.sink(evt)
                                            routed++
                                            break
                                        }
                                    }
                                }
                                Log.d(TAG, "Event dispatched to $routed/${subs.size} subscribers")
                            }
                            "error" -> {
                                val msg = root.optJSONObject("data")?.optString("message") ?: text.take(200)
                                AppLogger.log("E", TAG, "Server error: $msg", null)
                            }
                            else -> {
                                TelemetryLog.warn(TAG, "Unknown message type: ${root.optString("type")}")
                            }
                        }
                    }.onFailure { AppLogger.log("E", TAG, "Parse failed", it) }
                }

                override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                    // Echo the close frame back to finish the close handshake, after which
                    // onClosed is delivered.
                    webSocket.close(code, reason)
                }

                override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                    if (gen != socketGeneration) {
                        Log.d(TAG, "Stale socket closed [gen=$gen, current=$socketGeneration], ignoring")
                        return
                    }
                    TelemetryLog.warn(TAG, "Socket closed [gen=$gen]: code=$code reason=$reason")
                    isConnected = false
                    // Reconnect only while someone is still subscribed.
                    if (subs.isNotEmpty()) reconnectWithBackoff()
                }

                override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                    if (gen != socketGeneration) {
                        Log.d(TAG, "Stale socket failure [gen=$gen, current=$socketGeneration], ignoring")
                        return
                    }
                    val detail = "Socket failure [gen=$gen]: ${t.message} resp=${response?.code}"
                    if (isTransientSocketFailure(t)) Log.w(TAG, detail) else AppLogger.log("E", TAG, detail, t)
                    isConnected = false
                    if (subs.isNotEmpty()) reconnectWithBackoff()
                }
            }
        )
    }

    fun isConnected(): Boolean = isConnected

    /**
     * SocketTimeoutException, SocketException, UnknownHostException and SSLException all extend
     * IOException, so any IOException is logged as a warning rather than an error.
     */
    private fun isTransientSocketFailure(t: Throwable): Boolean =
        t is SocketTimeoutException ||
            t is SocketException ||
            t is UnknownHostException ||
            t is SSLException ||
            t is IOException

    /**
     * Force reconnect if subscriptions exist but socket may be stale.
     */
    fun forceReconnect() {
        if (subs.isEmpty()) return
        Log.d(TAG, "Force reconnect requested")
        reconnectPolicy.reset()
        scheduleReconnect()
    }

    private fun reconnectWithBackoff() {
        if (subs.isEmpty()) return
        val delayMs = reconnectPolicy.nextDelayMs()
        Log.d(TAG, "Reconnecting in ${delayMs}ms (attempt ${reconnectPolicy.attempts})")
        reconnectJob?.cancel()
        reconnectJob = scope.launch {
            delay(delayMs)
            connectSocket()
        }
    }

    /**
     * Cancel any pending/in-flight connection attempt and start a fresh connect.
     * A short (100ms) delay is used on subscribe/unsubscribe so the user doesn't
     * wait for the backoff timer.  connectSocket() closes the old socket and
     * opens a new one in one step, so calling it rapidly
     * (e.g. subscribe 3 channels → 3 calls) is safe.
     */
    private fun scheduleReconnect() {
        // Cancelling the pending job means rapid calls collapse into a single connect, made 100ms
        // after the last call.
        reconnectJob?.cancel()
        reconnectJob = scope.launch {
            delay(100)
            connectSocket()
        }
    }

    /**
     * Subscribe to the given channels using the provided session cookie value.
     * Connects to the Appwrite Realtime API, using the cookie for authentication.
     */
    fun subscribe(
        channels: List<String>,
        sessionCookieValue: String?
    ): Flow<RealtimeSocketEvent> = callbackFlow {
        val subId = UUID.randomUUID().toString()

        // One socket serves every subscriber, so the cookie from the most recent subscribe call is
        // used on the next connect for all of them.
        activeCookieValue = sessionCookieValue

        // Only reconnect when the channel set actually changes.
        val prevAll = allChannels()

        // The sink uses trySend, so dispatch from the socket thread never suspends. An event is
        // dropped if the flow's buffer is full or the flow is already closed.
        subs[subId] = Sub(id = subId, channels = channels.toSet()) { trySend(it) }
        val newAll = allChannels()
        Log.d(TAG, "Subscribe id=${subId.take(8)} ch=$channels total=${subs.size}")

        // Reconnect only on first sub or channel-set change.
        if (newAll != prevAll || socket == null) {
            scheduleReconnect()
        }

        awaitClose {
            val before = allChannels()
            subs.remove(subId)
            val after = allChannels()
            Log.d(TAG, "Unsubscribe id=${subId.take(8)} remaining=${subs.size}")

            when {
                // When the last subscriber leaves, the socket is closed. If other subscribers
                // still cover the same channels, the socket is left as it is.
                subs.isEmpty() -> disconnect()
                after != before -> scheduleReconnect()
                // No channel change — keep socket alive. Individual unsubscribes
                // shouldn't kill the connection for remaining subs.
            }
        }
    }

    /**
     * Stops delivering [channel]: the subscriptions listening on it are dropped, and the socket
     * closes or reconnects with the channels left.
     */
    fun unsubscribe(channel: String) {
        val before = allChannels()
        subs.values.removeAll { channel in it.channels }
        when {
            subs.isEmpty() -> disconnect()
            allChannels() != before -> scheduleReconnect()
        }
    }

    @Synchronized
    private fun disconnect() {
        reconnectJob?.cancel()
        // Bump generation so callbacks from the closing socket are ignored.
        socketGeneration++
        socket?.close(1000, "no subscriptions")
        socket = null
        isConnected = false
        reconnectPolicy.reset()
        Log.d(TAG, "Disconnected")
    }

    // Utility: convert JSONObject -> Map<String, Any?>, recursively converting child objects; arrays become lists of their raw elements
    private fun JSONObject.toMap(): Map<String, Any?> {
        val map = mutableMapOf<String, Any?>()
        val it = keys()
        while (it.hasNext()) {
            val k = it.next()
            var v = get(k)
            // Nested objects are converted recursively, and a JSON null value becomes a Kotlin
            // null.
            if (v is JSONObject) v = (v as JSONObject).toMap()
            else if (v is JSONArray) {
                // Array elements are copied as they are, so objects inside an array stay
                // JSONObject and nulls stay JSONObject.NULL.
                v = (0 until v.length()).map { idx -> (v as JSONArray).get(idx) }
            } else if (v == JSONObject.NULL) v = null
            map[k] = v
        }
        return map
    }

    /**
     * A null array gives an empty list, and blank entries are dropped.
     */
    private fun JSONArray?.toStringList(): List<String> =
        if (this == null) emptyList() else (0 until length()).mapNotNull { idx -> optString(idx).takeIf { it.isNotBlank() } }
}
