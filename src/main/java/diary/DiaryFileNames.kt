/*
 * Builds local-time diary file names and lists match statuses that keep a match out of diary
 * options.
 */
package diary

import java.time.Instant
import java.time.ZoneId

internal object DiaryFileNames {
    fun buildFileName(epochMillis: Long): String {
        val time = Instant.ofEpochMilli(epochMillis).atZone(ZoneId.systemDefault())
        // Zero-padded fields make names sort in time order within one zone.
        return String.format("网球日记_%04d%02d%02d_%02d%02d%02d", time.year, time.monthValue, time.dayOfMonth, time.hour, time.minute, time.second)
    }
    val hiddenStatuses = setOf("upcoming", "cancelled", "canceled", "pending_review", "rejected", "hidden")
}
