/*
 * Handles uncaught exceptions by recording a crash telemetry event with the exception's simple
 * class name and at most 80 stack-trace lines. It then passes the throwable to the previously
 * installed handler or, with none, kills the process.
 */
package app.crash

import java.util.UUID
import kotlin.system.exitProcess

internal class CrashReporter : Thread.UncaughtExceptionHandler {
    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        val threadName = thread.name
        val defaultKey = "uncaught_$threadName"
        val exceptionName = throwable.javaClass.simpleName
        // Anonymous exception classes have a blank simpleName, so the name falls back to, for
        // example, uncaught_main.
        val name = exceptionName.ifBlank { defaultKey }
        val attributes = mapOf(
            "source" to defaultKey.take(128),
        )
        Telemetry.record(
            TelemetryEvent(
                eventId = UUID.randomUUID().toString(),
                type = "crash",
                occurredAt = System.currentTimeMillis(),
                name = name,
                status = "error",
                attributes = attributes,
                stacktrace = throwable.stackTraceToString()
                    .lineSequence()
                    .take(80)
                    .toList(),
            ),
            true,
            true,
        )
        val previous = Telemetry.previousHandler
        if (previous != null) {
            previous.uncaughtException(thread, throwable)
        } else {
            // With no previous handler to defer to, the process ends here.
            android.os.Process.killProcess(android.os.Process.myPid())
            exitProcess(10)
        }
    }
}
