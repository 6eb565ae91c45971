/*
 * Formats circle match times for display: a card for one match, and a helper that turns a signup
 * timestamp into the same short text. Both use one "MM-dd HH:mm" formatter. The card takes its
 * time zone and its "now" from the passed Clock, while the helper uses the device's default zone.
 */
package app.circles.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.fillMaxWidth
import app.format.LocalTmTypography
import app.theme.LocalAppColors
import app.ui.components.AppCard
import com.cyrovia.app.data.remote.tcb.model.MatchItem
import java.time.Clock
import java.time.Instant
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/**
 * DateTimeFormatter is immutable and thread-safe, so this single instance can serve both
 * functions. The pattern has no year.
 */
private val cardTime = DateTimeFormatter.ofPattern("MM-dd HH:mm")

/** A circle's match in the activities list: title, venue, start (marked when past) and places taken. */
@Composable
fun MatchCard(match: MatchItem, clock: Clock, onClick: () -> Unit) {
    val colors = LocalAppColors.current
    val typography = LocalTmTypography.current
    // startTime is read as epoch milliseconds and shown in the clock's zone.
    val start = Instant.ofEpochMilli(match.startTime).atZone(clock.zone)
    // The match counts as ended only when endTime is at least 1 and earlier than the clock's now.
    // An endTime of 0 never marks it ended. With endTime 1000 and now 2000, the suffix " · 已结束" is
    // added.
    val ended = match.endTime in 1 until clock.millis()
    AppCard(Modifier.fillMaxWidth(), onClick) {
        Text(match.title, color = colors.textPrimary, style = typography.title)
        Text(match.venueName, color = colors.textSecondary, style = typography.caption)
        Text(
            cardTime.format(start) + (if (ended) " · 已结束" else "") +
                " · ${match.participantCount}/${match.participantCapacity}",
            color = colors.textTertiary,
            style = typography.caption,
        )
    }
}

/** The local "MM-dd HH:mm" of a signup's ISO time; null when it is missing or unreadable. */
fun formatSignupTime(signedUpAt: String?): String? {
    val value = signedUpAt?.takeIf { it.isNotBlank() } ?: return null
    // OffsetDateTime.parse needs an ISO text that carries an offset. A local time without an
    // offset throws, which gives null here.
    val time = runCatching { OffsetDateTime.parse(value).atZoneSameInstant(ZoneId.systemDefault()) }.getOrNull()
        ?: return null
    return cardTime.format(time)
}
