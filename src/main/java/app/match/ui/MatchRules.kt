/*
 * Derives join, leave and display decisions for a match detail. It combines the current user's
 * role, their check-in state and the status MatchStatusHelper computes from the start and end
 * times at a given now. isJoinable, isActiveForUser and canLeave build on getUserRole and
 * getMatchStatus, while the fee, title, slot and color helpers format the detail for display.
 * Apart from the system zone used for the color, each function depends only on its arguments.
 */
package app.match.ui

import app.feature.match.MatchState
import app.feature.match.MatchStatusHelper
import app.format.DisplayFormat
import app.home.ui.MatchCardMapper
import com.cyrovia.app.model.MatchDetail
import com.cyrovia.app.model.MatchMember
import java.time.ZoneId

internal object MatchRules {
    /**
     * Joining is blocked while booking is pending or once the relevant person has checked in. The
     * creator is judged by the host check-in status, everyone else by their own.
     */
    fun isJoinable(detail: MatchDetail, now: Long): Boolean {
        if (isBookingPending(detail)) return false
        val hasCheckedIn = if (detail.isCreator) isHostCheckedInForRules(detail) else isCurrentUserCheckedIn(detail)
        if (hasCheckedIn) return false
        // Past those checks, joining needs an upcoming or ongoing status and now inside the
        // helper's window.
        val status = getMatchStatus(detail, now)
        return (status == MatchState.Upcoming || status == MatchState.Ongoing) &&
            MatchStatusHelper.isWithinWindow(detail.startTime, detail.endTime, now)
    }

    fun isActiveForUser(detail: MatchDetail, now: Long): Boolean {
        val role = getUserRole(detail)
        val status = getMatchStatus(detail, now)
        return (role == InviteSender.Host || role == InviteSender.Member) &&
            (status == MatchState.Upcoming || status == MatchState.Ongoing)
    }

    /**
     * Only a member who has not checked in to an upcoming match may leave. For example, 90 minutes
     * before the start leaves 5,400,000 ms, under the 7,200,000 limit, so leaving is refused.
     */
    fun canLeave(detail: MatchDetail, now: Long): Boolean {
        if (getUserRole(detail) != InviteSender.Member) return false
        if (isCurrentUserCheckedIn(detail)) return false
        if (getMatchStatus(detail, now) != MatchState.Upcoming) return false
        val startMillis = MatchStatusHelper.toEpochMillis(detail.startTime)
        // Allowed when the start is unknown or still at least two hours away
        return startMillis <= 0 || startMillis - now >= 7_200_000L
    }

    fun getCalendarColor(detail: MatchDetail): Int {
        val zone = ZoneId.systemDefault()
        val startMillis = MatchStatusHelper.toEpochMillis(detail.startTime)
        return MatchCardMapper.coverImageRes(startMillis, null, detail.type, zone)
    }

    fun getDisplayTitle(detail: MatchDetail): String = detail.title.trim().ifEmpty { "一起打球" }

    /**
     * A pending booking takes precedence over the fee. A zero or negative fee gets the free label,
     * and any other fee is formatted per person.
     */
    fun getFeeLabel(detail: MatchDetail): String = when {
        isBookingPending(detail) -> "费用待定"
        detail.fee <= 0.0 -> "免费"
        else -> "${DisplayFormat.formatPrice(detail.fee)}/人"
    }

    /**
     * Clamped at zero, so 12 participants against a capacity of 10 yields 0 rather than -2.
     */
    fun getAvailableSlots(detail: MatchDetail): Int = (detail.participantCapacity - detail.participantCount).coerceAtLeast(0)

    /**
     * The creator check runs first, so a creator is Host whatever their status. Status matching
     * ignores case, and a null status ends as Visitor.
     */
    fun getUserRole(detail: MatchDetail): InviteSender = when {
        detail.isCreator -> InviteSender.Host
        detail.currentUserStatus?.lowercase() in ACTIVE_MEMBER_STATUSES -> InviteSender.Member
        detail.currentUserStatus.equals("pending", ignoreCase = true) -> InviteSender.Pending
        else -> InviteSender.Visitor
    }

    fun getMatchStatus(detail: MatchDetail, now: Long): MatchState =
        MatchStatusHelper.deriveStatus(detail.startTime, detail.endTime, now, detail.status, detail.reviewStatus)

    fun isBookingPending(detail: MatchDetail): Boolean =
        MatchStatusHelper.isUnbookedIntent(detail.bookingMode, detail.venueStatus)

    fun isCurrentUserCheckedIn(detail: MatchDetail): Boolean =
        !detail.currentUserCheckinStatus.isNullOrBlank()

    /**
     * Members with a null status are kept, since null never matches the inactive set. Both
     * spellings of cancelled are excluded.
     */
    fun filterActiveMembers(detail: MatchDetail): List<MatchMember> =
        detail.members.filterNot { it.status?.lowercase() in INACTIVE_MEMBER_STATUSES }

    /**
     * Only success or late, in any case, count as a host check-in.
     */
    fun isHostCheckedInForRules(detail: MatchDetail): Boolean =
        detail.hostCheckinStatus?.lowercase() in listOf("success", "late")

    val ACTIVE_MEMBER_STATUSES = setOf("joined", "approved", "checked_in", "completed")
    val INACTIVE_MEMBER_STATUSES = setOf("quit", "left", "kicked", "removed", "rejected", "cancelled", "canceled")
    val MATCH_EVENT_TYPES = setOf("MATCH_STARTED", "MATCH_FINISHED", "MATCH_CLOSED")

    /** Join failure codes meaning the match changed since it was shown; the detail is reloaded. */
    val refreshCodes = setOf("MATCH_CANCELLED", "MATCH_STARTED", "MATCH_FINISHED", "MATCH_CLOSED", "ALREADY_JOINED")
}
