package app.error

import com.cyrovia.app.data.repository.AppLogger

/** Wrapper to log a warning via AppLogger. */
object TelemetryLog {
    fun warn(tag: String?, msg: String) {
        // Level "W" marks this as a warning; no throwable is ever attached.
        AppLogger.log("W", tag, msg, null)
    }
}
