/*
 * Maps thrown errors to user-facing text and navigation-level error details, and picks the action
 * offered for a class session. toUiError combines userMessage with errorCode, and sessionAction
 * reads the session times through parseInstant.
 */
package app.coach.ui2

import api.response.ApiException
import app.coach.ClassSessionBrief
import app.ui.components.ClassFormatter
import java.io.IOException
import java.time.DayOfWeek
import java.time.Instant
import java.time.format.DateTimeFormatter

// ── Error message mapping ─────────────────────────────────────────────

object ErrorMessages {
    /** 把后端错误映射成用户友好文案；未识别的统一走通用文案。 */
    fun userMessage(error: Throwable): String {
        if (error is ApiException && error.result?.numericCode == 4001) {
            return "内容可能不合规，请修改后再提交"
        }
        val code = errorCode(error)
        if (code == "CONTENT_REJECTED") return "内容可能不合规，请修改后再提交"
        if (error is ApiException) {
            val msg = error.result.userMessage()
            if (msg.isNotBlank()) return msg
        } else if (error is IOException) {
            return "网络不太稳定，请稍后再试"
        } else if (error.message?.any { it.code in 0x4E00..0x9FFF } == true) {
            return error.message!!
        }
        return "操作失败，请稍后再试"
    }

    fun errorCode(error: Throwable): String? =
        (error as? ApiException)?.result?.errorCode?.uppercase()

    fun toUiError(error: Throwable): ErrorDetail {
        val message = userMessage(error)
        // Null or unknown codes give Show; codes arrive upper-cased, so the backend's casing
        // doesn't matter.
        return when (errorCode(error)) {
            "COACH_TOOLS_DISABLED", "NOT_COACH" -> Back(message)
            "FORBIDDEN", "NOT_FOUND" -> BackToMeEvent(message)
            else -> Show(message)
        }
    }

    val timeFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern("HH:mm")

    /**
     * Strings without a T separator, such as bare dates, and unparsable ones become null.
     */
    fun parseInstant(raw: String?): Instant? =
        raw?.trim()?.takeIf { "T" in it }?.let { runCatching { Instant.parse(it) }.getOrNull() }

    fun sessionAction(session: ClassSessionBrief, nowMillis: Long): SessionAction {
        val confirmStatus = session.confirmState
        // The Share window is checked before the locked state, so a locked session stays shareable
        // early. With a 10:00 start: at 9:20 Share; at 9:40 Modify if confirmed, else Confirm; a
        // missing or bad end time counts as 10:00.
        if (session.status == "cancelled") return SessionAction.None
        val start = parseInstant(session.startTime)?.toEpochMilli() ?: return SessionAction.None
        val end = parseInstant(session.endTime)?.toEpochMilli() ?: start
        // More than 30 minutes before the start
        if (nowMillis < start - 1_800_000L) return SessionAction.Share
        if (confirmStatus == "locked") return SessionAction.None
        // More than 7 days after the end
        if (nowMillis > end + 604_800_000L) return SessionAction.None
        if (confirmStatus == "confirmed") return SessionAction.Modify
        return SessionAction.Confirm
    }

    fun formatScheduleLabel(scheduleTime: String?, weekday: Int?): String {
        // Out-of-range weekdays and blank times are dropped; 1 is Monday, so (3, "19:00") joins
        // the Wednesday label and 19:00 with a space.
        val weekdayLabel = weekday?.takeIf { it in 1..7 }
            ?.let { DayOfWeek.of(it) }
            ?.let { "每" + ClassFormatter.weekdayLabel(it) }
        return listOfNotNull(weekdayLabel, scheduleTime?.takeIf { it.isNotBlank() }).joinToString(" ")
    }
}
