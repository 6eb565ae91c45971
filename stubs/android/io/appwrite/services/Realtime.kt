// Stand-in for the Appwrite Android SDK's Realtime service (io.appwrite.services.Realtime): one websocket to
// {endpoint}/realtime?project=..&channels[]=.. carrying the channels of all open subscriptions; each "event"
// message goes to the subscriptions that listen on one of its channels.
package io.appwrite.services

import com.google.gson.JsonParser
import io.appwrite.Client
import io.appwrite.models.RealtimeResponseEvent
import io.appwrite.models.RealtimeSubscription
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

class Realtime(client: Client) : Service(client) {

    private class Sub(val channels: Set<String>, val callback: (RealtimeResponseEvent<Any>) -> Unit)

    private val subs = ConcurrentHashMap<Int, Sub>()
    private val ids = AtomicInteger()
    private var socket: WebSocket? = null
    private var socketChannels: Set<String> = emptySet()

    fun subscribe(vararg channels: String, callback: (RealtimeResponseEvent<Any>) -> Unit): RealtimeSubscription {
        val id = ids.incrementAndGet()
        subs[id] = Sub(channels.toSet(), callback)
        connect()
        return RealtimeSubscription {
            subs.remove(id)
            connect()
        }
    }

    @Synchronized
    private fun connect() {
        val channels = subs.values.flatMapTo(LinkedHashSet()) { it.channels }
        if (channels == socketChannels && socket != null) return
        socket?.close(1000, "channels changed")
        socket = null
        socketChannels = channels
        if (channels.isEmpty()) return
        val request = client.requestBuilder(client.realtimeUrl(channels)).build()
        socket = client.http.newWebSocket(request, object : WebSocketListener() {
            override fun onMessage(webSocket: WebSocket, text: String) {
                val root = runCatching { JsonParser.parseString(text).asJsonObject }.getOrNull() ?: return
                if (root.str("type") != "event") return
                val data = root.getAsJsonObject("data") ?: return
                val events = data.getAsJsonArray("events")?.map { it.asString } ?: emptyList()
                val eventChannels = data.getAsJsonArray("channels")?.map { it.asString } ?: emptyList()
                val payload: Any = data.get("payload").toValue() ?: emptyMap<String, Any>()
                val event = RealtimeResponseEvent(events, eventChannels, payload)
                subs.values.filter { sub -> eventChannels.any { it in sub.channels } }.forEach { it.callback(event) }
            }

            // Unlike the SDK, which reconnects a dropped socket by itself, this stub only forgets
            // it; a new socket opens on the next subscribe or close, since connect then finds
            // socket null.
            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                synchronized(this@Realtime) { if (socket === webSocket) socket = null }
            }
        })
    }
}
