/*
 * Builds the Chinese display text for prices, counts, regions, ratings and event times.
 * Epoch-millisecond times are first turned into dates and clock times in the given zone, or in the
 * system zone for the "Now" helpers. Relative wording comes from comparing calendar dates, not
 * elapsed hours. Helpers that can have nothing to show return null.
 */
package app.format

import java.math.BigDecimal
import java.math.RoundingMode
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.temporal.ChronoUnit

/**
 * 展示格式化。
 */
object DisplayFormat {

    // ---- 价格 / 数字 ----

    fun formatDecimal(value: Double): String {
        // Rounds to whole cents first, e.g. 3.456 gives 346, then whole 3 and frac 46, giving
        // "3.46".
        val cents = Math.round(value * 100)
        val whole = cents / 100
        val frac = cents % 100
        return when {
            frac == 0L -> "$whole"
            // A trailing zero is dropped: 2.5 gives 250, so frac 50 prints "2.5", while 1.05 keeps
            // frac 5 padded as "1.05".
            frac % 10 == 0L -> "$whole.${frac / 10}"
            else -> "$whole.${frac.toString().padStart(2, '0')}"
        }
    }

    /**
     * Zero and negative prices both show the free label.
     */
    fun formatPrice(price: Double): String =
        if (price <= 0) "免费" else "¥${formatDecimal(price)}"

    /** 地区不溢出：≤4 字原样；超过 4 字 => 前 4 字 + 省略号；空 => 全国 */
    fun formatRegion(city: String?): String {
        val v = city?.trim().orEmpty()
        if (v.isEmpty()) return "全国"
        if (v.length <= 4) return v
        return v.take(4) + "…"
    }

    fun gradeLabel(grade: String?): String? = when (grade?.trim()?.uppercase()) {
        "S", "A" -> "守约优秀"
        "B" -> "守约良好"
        "C" -> "守约一般"
        "D", "F" -> "需改进"
        else -> null
    }

    /**
     * Index 0 is Monday, matching dayOfWeek.value minus 1, since that runs from 1 for Monday to 7
     * for Sunday.
     */
    val WEEKDAYS = arrayOf("周一", "周二", "周三", "周四", "周五", "周六", "周日")

    // ---- 时间 ----

    fun formatHourMinute(hour: Int, minute: Int): String =
        "${hour.toString().padStart(2, '0')}:${minute.toString().padStart(2, '0')}"

    fun formatTimeRange(start: Long, end: Long, zone: ZoneId): String {
        val s = Instant.ofEpochMilli(start).atZone(zone)
        val sTxt = formatHourMinute(s.hour, s.minute)
        // An end at or before the start shows only the start time.
        if (end <= start) return sTxt
        val e = Instant.ofEpochMilli(end).atZone(zone)
        return "$sTxt–${formatHourMinute(e.hour, e.minute)}"
    }

    /**
     * The hour is not padded, so 9 and 5 give "9:05".
     */
    fun formatClock(hour: Int, minute: Int): String =
        "$hour:${minute.toString().padStart(2, '0')}"

    fun formatMonthDay(eventDate: LocalDate, today: LocalDate): String {
        val base = "${eventDate.monthValue} 月 ${eventDate.dayOfMonth} 日"
        // The year is prefixed only when it differs from today's year.
        return if (eventDate.year == today.year) base else "${eventDate.year} 年 $base"
    }

    fun formatDateWithWeekday(start: Long, now: Long, zone: ZoneId): String {
        val ev = Instant.ofEpochMilli(start).atZone(zone).toLocalDate()
        val td = Instant.ofEpochMilli(now).atZone(zone).toLocalDate()
        val dayZh = ev.dayOfWeek.value - 1
        return "${formatMonthDay(ev, td)} ${WEEKDAYS[dayZh]}"
    }

    fun formatEventTime(start: Long, today: Long, zone: ZoneId): String {
        val ev = ZonedDateTime.ofInstant(Instant.ofEpochMilli(start), zone)
        val td = Instant.ofEpochMilli(today).atZone(zone).toLocalDate()
        val eh = ev.hour
        val em = ev.minute
        val evTime = formatClock(eh, em)
        // Counts calendar days in the zone, so 23:00 today to 01:00 tomorrow already counts as one
        // day.
        val days = ChronoUnit.DAYS.between(td, ev.toLocalDate())
        return when {
            // From 18:00 on the same day a 12-hour label is used: 19:05 gives "今晚 7:05" and 20:00
            // gives "今晚 8 点".
            days == 0L && eh >= 18 -> {
                val h12 = eh - 12
                val label = if (em == 0) "$h12 点" else "$h12:${em.toString().padStart(2, '0')}"
                "今晚 $label"
            }
            days == 0L -> "今天 $evTime"
            days == 1L -> "明天 $evTime"
            // Two to six days ahead shows the weekday name; past dates (negative days) and those a
            // week or more ahead fall to the month-day branch.
            days in 2..6 -> {
                val dayZh = ev.dayOfWeek.value - 1
                "${WEEKDAYS[dayZh]} $evTime"
            }
            else -> {
                val monthDay = formatMonthDay(ev.toLocalDate(), td)
                "$monthDay $evTime"
            }
        }
    }

    fun formatTimeAgo(start: Long, now: Long = System.currentTimeMillis()): String {
        val zone = ZoneId.systemDefault()
        // Whole minutes elapsed; a start in the future gives a negative value and so shows "刚刚".
        val m = (now - start) / 60000
        val ev = ZonedDateTime.ofInstant(Instant.ofEpochMilli(start), zone)
        val td = Instant.ofEpochMilli(now).atZone(zone).toLocalDate()
        val days = ChronoUnit.DAYS.between(ev.toLocalDate(), td)
        return when {
            m < 1 -> "刚刚"
            m < 60 -> "$m 分钟前"
            // Hours are truncated, so 150 minutes on the same day show "2 小时前".
            days == 0L -> "${m / 60} 小时前"
            days == 1L -> "昨天 ${formatClock(ev.hour, ev.minute)}"
            else -> formatMonthDay(ev.toLocalDate(), td)
        }
    }

    /** 时长格式化：支持半小时，如「2.5 小时」 */
    fun formatDuration(minutes: Long): String? = when {
        minutes <= 0 -> null
        else -> {
            val h = minutes / 60
            val m = minutes % 60
            when {
                h == 0L -> "$minutes 分钟"
                m == 0L -> "$h 小时"
                // Only an exact half hour uses the decimal form: 150 gives "2.5 小时", while 100
                // gives "1 小时 40 分钟".
                m == 30L -> "$h.5 小时"
                else -> "$h 小时 $m 分钟"
            }
        }
    }

    /**
     * A non-positive start counts as unset; spans under one minute truncate to 0 and also give
     * null.
     */
    fun formatDurationBetween(start: Long, end: Long): String? =
        if (start <= 0 || end <= start) null else formatDuration((end - start) / 60000)

    val TAGS = listOf("找搭子", "球局")

    fun formatSharedBy(count: Int, name: String): String = "$name · $count 人公开"

    fun formatDateBetween(startMillis: Long, now: Long = System.currentTimeMillis()): String {
        val zone = ZoneId.systemDefault()
        val s = Instant.ofEpochMilli(startMillis).atZone(zone).toLocalDate()
        val e = Instant.ofEpochMilli(now).atZone(zone).toLocalDate()
        return formatMonthDay(s, e)
    }

    fun formatEventTimeNow(startMillis: Long, now: Long = System.currentTimeMillis()): String {
        val zone = ZoneId.systemDefault()
        return formatEventTime(startMillis, now, zone)
    }

    fun formatCompactCount(n: Int): String? {
        if (n <= 0) return null
        if (n < 10000) return n.toString()
        // Truncates to one decimal place of ten-thousands: 12345 gives 1.2, so the result is
        // "1.2万".
        val wan = BigDecimal.valueOf(n.toLong())
            .divide(BigDecimal.valueOf(10_000), 1, RoundingMode.DOWN)
        // stripTrailingZeros turns 2.0 into 2, so 20000 shows "2万".
        val clean = if (wan.signum() == 0) BigDecimal.ZERO else wan.stripTrailingZeros()
        return clean.toPlainString() + "万"
    }

    fun ratingLabel(avg: Double?): String? = when {
        // Null, NaN and non-positive averages have no label; the thresholds are exclusive upper
        // bounds, so 3.5 gives "能打局".
        avg == null || avg <= 0.0 || avg.isNaN() -> null
        avg < 2.5 -> "刚摸拍"
        avg < 3.5 -> "能对拉"
        avg < 4.5 -> "能打局"
        else -> "老球友"
    }

}
