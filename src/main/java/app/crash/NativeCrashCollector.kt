/*
 * Turns native-crash process exits reported by ActivityManager into crash telemetry, and trims the
 * video thumbnail cache. collectNativeCrashes keeps a timestamp watermark in the tm_telemetry
 * preferences. It loads exits newer than that watermark, oldest first, and builds one
 * TelemetryEvent per exit from the tombstone trace and the exit description. It passes each event
 * to Telemetry.record and saves the new watermark once, after the loop. trimVideoThumbnailCache
 * points VideoThumbnailStore at its folder, then deletes the least recently modified files when
 * the folder is too large.
 */
package app.crash

import android.app.ActivityManager
import android.app.ApplicationExitInfo
import android.content.Context
import android.os.Build
import android.util.Log
import java.io.File
import java.util.UUID
import app.cache3.VideoThumbnailStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

object NativeCrashCollector {
    /**
     * 104857600 bytes is 100 MiB. Trimming starts above this and stops once the running total is
     * at most 80% of it, which is 83886080 bytes.
     */
    private const val CACHE_SIZE_LIMIT = 104857600L

    /** Collection runs here, off the main thread. */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun collectNativeCrashes(context: Context) {
        // getHistoricalProcessExitReasons and ApplicationExitInfo need API 30, so older devices
        // report nothing.
        if (Build.VERSION.SDK_INT < 30) return
        val manager = context.getSystemService(ActivityManager::class.java) ?: return
        val prefs = context.getSharedPreferences("tm_telemetry", Context.MODE_PRIVATE)
        // The watermark is 0 on the first run, so every native exit the system still keeps is
        // reported once.
        val lastTs = prefs.getLong("last_native_exit_timestamp", 0)

        val exits = try {
            // pid 0 and maxNum 0 ask for all recorded exits of this package. The strict > lastTs
            // drops exits already reported, and sorting puts them oldest first.
            manager.getHistoricalProcessExitReasons(context.packageName, 0, 0)
                .asSequence()
                .filter { it.reason == ApplicationExitInfo.REASON_CRASH_NATIVE && it.timestamp > lastTs }
                .sortedBy { it.timestamp }
                .toList()
        } catch (error: RuntimeException) {
            // On failure the watermark stays unchanged, so the same exits are tried again on the
            // next call.
            Log.w("NativeCrashCollector", "Unable to read historical native crashes", error)
            return
        }

        var newLastTs = lastTs
        exits.forEach { exit ->
            newLastTs = maxOf(newLastTs, exit.timestamp)
            val traceLines = try {
                // Keeps at most 80 non-empty tombstone lines, trimmed. A null stream or a read
                // error gives an empty stack trace, and the event is still recorded.
                exit.traceInputStream?.bufferedReader()?.useLines { lines ->
                    lines.filter { it.isNotEmpty() }.take(80).map { it.trim() }.toList()
                } ?: emptyList()
            } catch (error: Exception) {
                Log.w("NativeCrashCollector", "Unable to read native crash tombstone", error)
                emptyList()
            }
            val signalLine = traceLines.firstOrNull { it.startsWith("signal ", ignoreCase = true) }
            val errString = exit.description
            // Prefer the tombstone's signal line, then the first line of the exit description
            val message = signalLine?.takeIf { it.isNotBlank() }
                ?.take(128)
                ?: errString?.takeIf { it.isNotBlank() }?.lineSequence()?.first()?.take(128)
                ?: "AndroidNativeCrash"

            // Blank values, such as a missing processName or description, are removed, so only
            // present keys remain, in insertion order.
            val attrs = linkedMapOf(
                "source" to "application_exit_info",
                "reason" to "REASON_CRASH_NATIVE",
                "reasonCode" to exit.reason.toString(),
                "pid" to exit.pid.toString(),
                "importance" to exit.importance.toString(),
                "processName" to (exit.processName ?: "").take(128),
                "description" to (errString ?: "").take(512),
            ).filterValues { it.isNotBlank() }

            val event = TelemetryEvent(
                eventId = UUID.randomUUID().toString(),
                type = "crash",
                occurredAt = exit.timestamp,
                name = message.ifBlank { "AndroidNativeCrash" },
                status = "error",
                attributes = attrs,
                stacktrace = traceLines,
            )
            Telemetry.record(event, false, false)
        }

        // The watermark is written once, after every event is recorded. If no exit was newer, the
        // preference is left untouched.
        if (newLastTs > lastTs) {
            prefs.edit().putLong("last_native_exit_timestamp", newLastTs).apply()
        }
    }

    fun trimVideoThumbnailCache(context: Context) {
        val directory = File(context.cacheDir, "video_thumbnails")
        if (!directory.exists()) directory.mkdirs()
        // The folder is created if needed and handed to VideoThumbnailStore on every call, before
        // trimming.
        VideoThumbnailStore.directory = directory

        val dir = VideoThumbnailStore.directory ?: return
        try {
            // listFiles returns null on an I/O error, and trimming is then skipped.
            val files = dir.listFiles() ?: return
            var totalSize = files.sumOf { it.length() }

            if (totalSize > CACHE_SIZE_LIMIT) {
                // Example: with 120 MiB in the folder, the oldest files are deleted until the
                // total is at most 80 MiB, and newer files are kept.
                files.sortedBy { it.lastModified() }.forEach { file ->
                    if (totalSize > CACHE_SIZE_LIMIT * 0.8) {
                        totalSize -= file.length()
                        file.delete()
                        Log.d("VideoThumbnailCache", "Deleted old cache: ${file.name}")
                    }
                }
            }
        } catch (e: Exception) {
            Log.e("VideoThumbnailCache", "Cleanup failed", e)
        }
    }
}
