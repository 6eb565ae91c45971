package app.watchdog

import android.os.Looper
import app.crash.SessionState
import app.crash.Telemetry
import app.crash.TelemetryEvent
import app.crash.WatchdogState
import java.util.UUID

/**
 * The ANR watchdog thread's body: once a second it checks the main-thread heartbeat, and in the
 * foreground a heartbeat older than five seconds is reported once, until the heartbeat resumes.
 */
class WatchdogSink : Runnable {
    @Volatile
    var reported = false

    override fun run() {
        while (true) {
            try {
                Thread.sleep(1_000L)
            } catch (e: InterruptedException) {
                return
            }
            val blockedMs = System.currentTimeMillis() - WatchdogState.lastTickTime
            if (blockedMs < 5_000L) {
                reported = false
            } else if (SessionState.flag && !reported) {
                reported = true
                Telemetry.record(
                    TelemetryEvent(
                        eventId = UUID.randomUUID().toString(),
                        type = "anr",
                        occurredAt = System.currentTimeMillis(),
                        name = "main_thread_blocked",
                        durationMs = blockedMs,
                        status = "error",
                        attributes = mapOf("source" to "watchdog"),
                        stacktrace = Looper.getMainLooper().thread.stackTrace.take(80).map { it.toString() },
                    ),
                    false,
                    false,
                )
            }
        }
    }
}
