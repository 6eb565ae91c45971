/*
 * Helpers for the coach screens: showing dates, listing recent months, deciding whether a lesson
 * ledger entry can be reverted, turning a class summary into a card model, and checking purchase
 * or adjustment input. Most functions read the clock or the default zone on each call, while
 * validateAdjustment takes today from the caller.
 */
package app.coach.ui2

import app.coach.ClassSessionBrief
import app.coach.LessonLedgerEntry
import app.ui.components.ClassFormatter
import app.ui.components.ClassSessionCardModel
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.YearMonth
import java.time.ZoneId
import java.time.format.DateTimeFormatter

object CoachDateUtils {
    // 同一年内省略年份，不在今年时带上年份；解析不了时返回空串。
    fun formatDisplayDate(raw: String): String {
        val zone = ZoneId.systemDefault()
        val nowYear =
            java.time.Instant
                .now()
                .atZone(zone)
                .year
        val parsed = ErrorMessages.parseInstant(raw)?.atZone(zone) ?: return ""
        // Both years are taken in the same system zone, so the year is dropped only when the
        // instant falls in the current local year.
        val pattern = if (parsed.year == nowYear) "M月d日" else "yyyy年M月d日"
        return parsed.format(DateTimeFormatter.ofPattern(pattern))
    }

    // 以本月为首往前数的月份（yyyy-MM）。
    fun recentMonths(): List<String> {
        // This uses the fixed Asia/Shanghai zone, not the system zone used above. The result has
        // 12 entries: index 0 is the current month and index 11 is eleven months back.
        val current = YearMonth.from(Instant.now().atZone(ZoneId.of("Asia/Shanghai")))
        return (0 until 12).map { current.minusMonths(it.toLong()).toString() }
    }

    // 已撤销的和撤销记录本身不能再撤；上课 / 缺席记录交给关联项处理；
    // 买课和调整只有在 30 天内才能撤销。
    fun revertEligibility(entry: LessonLedgerEntry): RevertEligibility {
        val now = Instant.now()
        val kind = entry.kind
        // The reverted check comes first, so an already reverted attend entry is reported as
        // unavailable rather than being sent to its match.
        if (entry.reverted) {
            return UnavailableState("这笔已经撤销过了")
        }
        if (kind == "revert") {
            return UnavailableState("撤销记录不能再撤销")
        }
        // Attend and no-show entries go to their match whatever their age.
        if (kind in listOf("attend", "no_show")) {
            return MatchLinkedAction(entry.matchId)
        }
        if (kind in listOf("purchase", "adjust")) {
            val createdAt = ErrorMessages.parseInstant(entry.createdAt)
            // The entry must parse, must not lie in the future, and may be at most exactly 30 days
            // old. At 30 days plus one second, or when it cannot be parsed, it falls through to
            // the refusal below.
            if (createdAt != null && !createdAt.isAfter(now) &&
                Duration.between(createdAt, now) <= Duration.ofDays(30L)
            ) {
                return RevertAllowed
            }
        }
        return UnavailableState("只能撤销 30 天内你自己记的买课或调整")
    }

    // 把课程摘要转换成卡片用的模型，没有标题时显示「一节课」。
    fun toLessonBrief(brief: ClassSessionBrief): ClassSessionCardModel =
        ClassSessionCardModel(
            timeText = ClassFormatter.formatClassTime(brief.startTime, ZoneId.systemDefault()).orEmpty(),
            title = brief.title?.takeIf { !it.isBlank() } ?: "一节课",
            venueText = ClassFormatter.joinNonBlank(brief.venueName, brief.district),
            countsText = brief.counts?.let { ClassFormatter.capacityLabel(it.joined, it.seats, it.leave, it.waitlist) },
            status = ClassFormatter.statusBadge(brief.status, brief.confirmState),
        )

    // 校验买课 / 调整的输入，返回第一个出错的字段和提示，全部通过时返回 null。
    fun validateAdjustment(kind: String, delta: Int, note: String, expiresOn: LocalDate?, today: LocalDate): ValidationError? =
        when {
            // The first matching branch wins. For example, an adjust with delta 0 and a blank note
            // reports only the delta error. Kinds other than purchase and adjust skip all delta
            // checks.
            kind == "purchase" && (delta < 1 || delta > 200) -> ValidationError("delta", "买课节数在 1–200 之间")
            kind == "adjust" && delta == 0 -> ValidationError("delta", "调整的节数不能为 0")
            kind == "adjust" && (delta < -50 || delta > 50) -> ValidationError("delta", "调整节数在 -50 到 50 之间")
            kind == "adjust" && note.isBlank() -> ValidationError("note", "调整课时需要写原因")
            // Length is counted in code points, so a character stored as a surrogate pair counts
            // once.
            note.codePointCount(0, note.length) > 40 -> ValidationError("note", "最多 40 个字")
            // A null expiry date passes. Adjustments are not checked here.
            kind == "purchase" && expiresOn != null && expiresOn.isBefore(today) -> ValidationError("expires_on", "到期日不能早于今天")
            else -> null
        }

}
