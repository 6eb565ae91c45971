package analytics

import app.crash.Telemetry
import app.crash.TelemetryEvent
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Product analytics on top of the self-hosted telemetry log: each tracked event is one telemetry
 * event of type "event". Tracking is on once telemetry is initialized.
 */
object Analytics {
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    val enabled: AtomicBoolean get() = Telemetry.initialized

    /** How the app was last opened (push, launcher or other); app_open reports it as "from". */
    @Volatile
    var launchSource: String = "other"

    @Volatile
    var appOpenTracked = false

    @Volatile
    var lastBackgroundAt = 0L

    fun track(name: String, params: Map<String, Any?>) {
        Telemetry.record(
            TelemetryEvent(
                eventId = UUID.randomUUID().toString(),
                type = "event",
                occurredAt = System.currentTimeMillis(),
                name = name,
                status = "ok",
                attributes = params,
            ),
            false,
            false,
        )
    }

    fun flushAndDrain() {
        Telemetry.flush()
    }
}
