package app.storage

import app.crash.TelemetryEvent
import java.io.File
import org.json.JSONObject

/**
 * The telemetry event log: one JSON event per line in [file]. Events stay until an upload deletes
 * them by id.
 */
class EventLogWriter(private val file: File) {
    val lock = Any()

    fun append(event: TelemetryEvent) {
        synchronized(lock) {
            file.parentFile?.mkdirs()
            file.appendText(event.toJson().toString() + "\n")
        }
    }

    /** The stored events, oldest first; unreadable lines are skipped. */
    fun snapshot(): List<JSONObject> = synchronized(lock) {
        if (!file.exists()) return emptyList()
        file.readLines().mapNotNull { line -> runCatching { JSONObject(line) }.getOrNull() }
    }

    fun delete(ids: Collection<String>) {
        synchronized(lock) {
            val kept = snapshot().filter { it.optString("eventId") !in ids }
            file.writeText(kept.joinToString("") { it.toString() + "\n" })
        }
    }
}
