// Stand-in Appwrite server: realtime events over a websocket (/v1/realtime?project=..&channels[]=..). A socket
// gets {"type":"connected"} on open and then {"type":"event"} for each change on one of its channels.
package standin

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import java.time.Instant
import java.util.concurrent.CopyOnWriteArrayList

class Realtime {
    private class Connection(val channels: Set<String>, var user: JsonObject?) {
        @Volatile var socket: WebSocket? = null
    }

    private val connections = CopyOnWriteArrayList<Connection>()

    /** The listener that serves one upgraded request of [channels], signed in as [user] (null for a guest). */
    fun listener(channels: Set<String>, user: JsonObject?, sessionLookup: (String) -> JsonObject?): WebSocketListener {
        val connection = Connection(channels, user)
        return object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                connection.socket = webSocket
                connections += connection
                webSocket.send(message("connected", JsonObject().apply {
                    add("channels", JsonArray().apply { channels.forEach { add(it) } })
                    add("user", connection.user)
                }))
            }

            override fun onMessage(webSocket: WebSocket, text: String) {
                val root = runCatching { JsonParser.parseString(text).asJsonObject }.getOrNull() ?: return
                when (root.get("type")?.asString) {
                    "ping" -> webSocket.send(message("pong", JsonObject()))
                    "authentication" -> {
                        val secret = root.getAsJsonObject("data")?.get("session")?.asString.orEmpty()
                        connection.user = sessionLookup(secret)
                        webSocket.send(message("response", JsonObject().apply {
                            addProperty("to", "authentication")
                            addProperty("success", connection.user != null)
                            add("user", connection.user)
                        }))
                    }
                }
            }

            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                connections -= connection
                webSocket.close(code, reason)
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                connections -= connection
            }
        }
    }

    fun publish(events: List<String>, channels: List<String>, payload: JsonObject) {
        val data = JsonObject().apply {
            add("events", JsonArray().apply { events.forEach { add(it) } })
            add("channels", JsonArray().apply { channels.forEach { add(it) } })
            addProperty("timestamp", Instant.now().toString())
            add("payload", Store.public(payload))
        }
        val text = message("event", data)
        var sent = 0
        for (c in connections) {
            // Every connection on a matching channel gets the event, whatever its user, unlike
            // Appwrite, which also checks that the connection's roles may read the payload.
            if (channels.any { it in c.channels }) {
                c.socket?.send(text)
                sent++
            }
        }
        if (sent > 0) StandInServer.log("realtime ${events.first()} -> $sent socket(s)")
    }

    private fun message(type: String, data: JsonObject) = JsonObject().apply {
        addProperty("type", type)
        add("data", data)
    }.toString()
}
