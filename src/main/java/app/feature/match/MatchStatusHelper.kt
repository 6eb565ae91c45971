/*
 * Derives a match's display state from server status strings and timestamps, and decides whether
 * the join window is open. Timestamps go through `toEpochMillis` first, so values in seconds or in
 * milliseconds compare correctly with `nowMs`. Status strings are trimmed and lowercased before
 * they are matched against the sets.
 */
package app.feature.match

object MatchStatusHelper {

    val terminalStatuses = setOf("cancelled", "canceled", "rejected", "hidden", "deleted", "closed")
    val pendingReviewStatuses = setOf("pending_review")
    val reviewStatuses = setOf("manual_review", "pending")
    val endedStatuses = setOf("finished", "completed", "voided")

    fun deriveStatus(startTs: Long, endTs: Long, nowMs: Long, status: String?, autoStatus: String?): MatchState {
        val statusLower = status?.trim()?.lowercase() ?: ""
        val autoStatusLower = autoStatus?.trim()?.lowercase() ?: ""
        val startMs = toEpochMillis(startTs)
        val endMs = toEpochMillis(endTs)

        // The branch order sets precedence. A terminal status beats review, review beats ended,
        // and ended beats ongoing. For example, status "ongoing" with `nowMs` past `endMs` gives
        // Ended. A zero timestamp skips its time check.
        return when {
            statusLower in terminalStatuses -> MatchState.Cancelled
            statusLower in pendingReviewStatuses || autoStatusLower in reviewStatuses -> MatchState.UnderReview
            statusLower in endedStatuses || (endMs > 0 && nowMs >= endMs) -> MatchState.Ended
            statusLower == "ongoing" || (startMs > 0 && nowMs >= startMs) -> MatchState.Ongoing
            else -> MatchState.Upcoming
        }
    }

    fun isWithinWindow(
        startTs: Long,
        endTs: Long,
        nowMs: Long
    ): Boolean {
        // Joining opens one hour before the start. A missing end, or an end not after the start,
        // becomes start plus one hour. For a start at 10:00 with no end, the window runs from 9:00
        // up to, but not including, 11:00.
        val eventDurationMs = 3_600_000L
        val startMs = toEpochMillis(startTs)
        if (startMs <= 0) return false
        val endMs = toEpochMillis(endTs).takeIf { it > startMs } ?: (startMs + eventDurationMs)
        val joinOpenAt = startMs - eventDurationMs
        return nowMs >= joinOpenAt && nowMs < endMs
    }

    // Positive values below 10^12 are taken as seconds and scaled to milliseconds.
    fun toEpochMillis(ts: Long): Long = if (ts in 1..999_999_999_999L) ts * 1_000L else ts

    /**
     * Both prefixes are matched case-insensitively. For example, "Intent" with autoStatus
     * "BOOKED_x" gives false.
     */
    fun isUnbookedIntent(status: String, autoStatus: String): Boolean {
        return status.startsWith("intent", ignoreCase = true) &&
            !autoStatus.startsWith("booked", ignoreCase = true)
    }
}
