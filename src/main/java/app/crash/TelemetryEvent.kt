/*
 * Holds one telemetry record and converts it to a JSONObject that always carries attributes and
 * stacktrace, even when they are empty.
 */
package app.crash

import org.json.JSONArray
import org.json.JSONObject

data class TelemetryEvent(
    val eventId: String,
    val type: String,
    val occurredAt: Long,
    val name: String,
    val durationMs: Long? = null,
    val status: String,
    val attributes: Map<String, Any?> = emptyMap(),
    val stacktrace: List<String> = emptyList(),
) {
    fun toJson(): JSONObject {
        return JSONObject().apply {
            put("eventId", eventId)
            put("type", type)
            put("occurredAt", occurredAt)
            put("name", name)
            // A null durationMs and a blank status are left out rather than written as empty
            // values.
            durationMs?.let { put("durationMs", it) }
            if (!status.isBlank()) put("status", status)
            put("attributes", JSONObject(attributes))
            put("stacktrace", JSONArray(stacktrace))
        }
    }
}
