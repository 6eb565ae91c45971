/*
 * Turns raw class status strings, counts and timestamps into the short labels and colored badges
 * that class cards show. Unknown or null statuses map to null so callers can skip that element.
 */
package app.ui.components

import java.time.DayOfWeek
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter

object ClassFormatter {
  val weekdayLabels = listOf("周一", "周二", "周三", "周四", "周五", "周六", "周日")
  val timeFormat: DateTimeFormatter = DateTimeFormatter.ofPattern("HH:mm")

  fun attendanceLabel(status: String?): String? =
    when (status) {
      "attended" -> "到课"
      "absent" -> "缺课"
      "leave" -> "请假"
      else -> null
    }

  /**
   * A capacity of zero or less shows the bare count instead of a ratio; e.g. count 8, capacity 12,
   * leave 1, waitlist 0 gives "8/12 · 请假 1".
   */
  fun capacityLabel(count: Int, capacity: Int, leave: Int, waitlist: Int): String {
    val parts = buildList {
      add(if (capacity > 0) "$count/$capacity" else "$count 人")
      if (leave > 0) add("请假 $leave")
      if (waitlist > 0) add("候补 $waitlist")
    }
    return parts.joinToString(" · ")
  }

  /**
   * Statuses with no label return null before any tone is looked up. A waitlist position of 3 is
   * spelled into the text, while null or 0 gives the generic waitlist label.
   */
  fun sessionBadge(status: String?, waitPosition: Int?): ClassSessionBadge? {
    val text = when (status) {
      "attended" -> "到课"
      "absent" -> "缺课"
      "leave" -> "已请假"
      "waitlist" -> if (waitPosition != null && waitPosition > 0) "候补第 $waitPosition 位" else "候补中"
      "joined" -> "已报名"
      "cancelled" -> "已取消"
      "removed" -> "已被教练移出"
      else -> null
    } ?: return null
    return ClassSessionBadge(text, badgeToneFor(status))
  }

  fun badgeToneFor(status: String?): BadgeTone =
    when (status) {
      "joined", "attended" -> BadgeTone.Green
      "waitlist" -> BadgeTone.Clay
      "absent" -> BadgeTone.Danger
      else -> BadgeTone.Neutral
    }

  /**
   * Session cancellation is checked first, so it wins over any member status.
   */
  fun statusBadge(status: String?, memberStatus: String?): ClassSessionBadge? {
    if (status == "cancelled") return ClassSessionBadge("已取消", BadgeTone.Neutral)
    if (memberStatus == "pending") return ClassSessionBadge("待确认", BadgeTone.Clay)
    if (memberStatus == "confirmed" || memberStatus == "locked") {
      return ClassSessionBadge("已确认", BadgeTone.Green)
    }
    return null
  }

  /**
   * Only strings containing 'T' are parsed, and strings that Instant.parse rejects yield null
   * instead of throwing.
   */
  fun formatClassTime(value: String?, zone: ZoneId): String? {
    if (value == null) return null
    val instant = value.trim().takeIf { it.contains('T') }?.let { runCatching { Instant.parse(it) }.getOrNull() }
    val time = instant?.atZone(zone) ?: return null
    return "${weekdayLabel(time.dayOfWeek)} ${time.format(timeFormat)}"
  }

  fun formatClassTimeInDefaultZone(value: String?): String? = formatClassTime(value, ZoneId.systemDefault())

  /**
   * Each side is trimmed and dropped if empty; " A " and "" give "A", and two blanks give null.
   */
  fun joinNonBlank(a: String?, b: String?): String? {
    val x = a?.trim()?.takeIf { it.isNotEmpty() }
    val y = b?.trim()?.takeIf { it.isNotEmpty() }
    return listOfNotNull(x, y).joinToString(" · ").takeIf { it.isNotEmpty() }
  }

  /**
   * DayOfWeek values run from 1 (Monday) to 7 (Sunday) and map to indices 0 to 6.
   */
  fun weekdayLabel(day: DayOfWeek): String = weekdayLabels[day.value - 1]
}
