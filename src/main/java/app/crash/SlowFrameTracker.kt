/*
 * Measures the gap between consecutive Choreographer frames and records a slow_frame event for
 * gaps of 48 ms to 5 s while SessionState.flag is on. Frame and report times live in FrameState,
 * which the lifecycle tracker zeroes on each foreground and background move. The callback re-posts
 * itself after every frame, so it keeps running once posted.
 */
package app.crash

import android.view.Choreographer
import java.util.UUID

internal class SlowFrameTracker : Choreographer.FrameCallback {
    /** When a slow frame was last reported; 0 resets the 10-second limit. */
    @Volatile
    var lastReportedAt = 0L

    override fun doFrame(frameTimeNanos: Long) {
        val previousFrameTime = FrameState.lastFrameTime
        FrameState.lastFrameTime = frameTimeNanos
        // A previous time of 0 means there is no baseline yet, so the first frame after a reset
        // only stores its time.
        if (SessionState.flag && previousFrameTime > 0) {
            // Integer division floors the gap. A gap of 48_900_000 ns gives 48 ms and counts as
            // slow, while 47_999_999 ns gives 47 ms and does not.
            val frameTimeMs = ((frameTimeNanos - previousFrameTime) / 1_000_000).coerceAtLeast(0L)
            val now = System.currentTimeMillis()
            val tracker = FrameState.tracker
            // Frames of 48 ms to 5 s are reported, at most once every 10 seconds.
            if (frameTimeMs >= 48L && frameTimeMs <= 5_000L) {
                val lastReportedAt = tracker.lastReportedAt
                if (lastReportedAt <= 0L || now - lastReportedAt >= 10_000L) {
                    tracker.lastReportedAt = now
                    Telemetry.record(
                        TelemetryEvent(
                            eventId = UUID.randomUUID().toString(),
                            type = "frame_metric",
                            occurredAt = System.currentTimeMillis(),
                            name = "slow_frame",
                            durationMs = frameTimeMs,
                            status = "ok",
                            attributes = mapOf(
                                "source" to "choreographer",
                                "bucket" to when {
                                    // Example: a 180 ms gap falls in 100_249ms.
                                    frameTimeMs < 100 -> "48_99ms"
                                    frameTimeMs < 250 -> "100_249ms"
                                    frameTimeMs < 700 -> "250_699ms"
                                    else -> "700ms_plus"
                                },
                            ),
                        ),
                        false,
                        false,
                    )
                }
            }
        }
        Choreographer.getInstance().postFrameCallback(this)
    }
}
