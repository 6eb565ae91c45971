/*
 * Turns circle data into display strings: relative times, sign-up counts and joined detail lines.
 */
package app.circles.ui

import app.format.DisplayFormat
import com.cyrovia.app.data.repository.CircleActivity
import java.time.Instant
import java.time.OffsetDateTime

internal object CircleFormatter {
    /**
     * Returns null for null or blank input; if the text cannot be parsed, it returns the trimmed
     * text unchanged instead of failing.
     */
    fun formatTimestampRelative(raw: String?): String? {
        val now = System.currentTimeMillis()
        val parsed = raw?.trim()?.takeIf { it.isNotEmpty() } ?: return null
        val timestamp = runCatching {
            // Timestamps without a zone or offset are treated as UTC.
            val normalized = when {
                parsed.endsWith("Z") -> parsed
                // An offset such as +08:00 is turned into the matching UTC instant first, so
                // Instant.parse always gets a Z-suffixed string.
                Regex("[+-]\\d\\d:\\d\\d$").containsMatchIn(parsed) -> OffsetDateTime.parse(parsed).toInstant().toString()
                else -> "${parsed}Z"
            }
            Instant.parse(normalized).toEpochMilli()
        }.getOrNull()
        return if (timestamp != null) DisplayFormat.formatTimeAgo(timestamp, now) else parsed
    }

    fun formatSignupCount(activity: CircleActivity): String {
        val count = activity.participantCount
        val limit = activity.maxParticipants
        // With 3 sign-ups and a limit of 10 this gives "3/10 人报名"; a null or zero limit gives "3
        // 人报名".
        return if (limit != null && limit > 0) "$count/$limit 人报名" else "$count 人报名"
    }

    fun joinNonBlankDetails(activity: CircleActivity): String {
        // Null or blank parts are dropped, so a missing location gives just the time with no
        // trailing separator.
        return listOf(activity.activityTime, activity.location)
            .filterNot { it.isNullOrBlank() }
            .joinToString(" · ")
    }
}
