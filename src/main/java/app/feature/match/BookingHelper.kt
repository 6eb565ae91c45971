/*
 * Provides stateless helpers for the create-match form: option lists, time and player-count
 * rounding, skill-level range conversion, court-list sizing and per-step validation. rangeOf and
 * levelsInRange mirror each other, and both treat the full 1.0–7.0 span as the empty set.
 * validateStep reads a MatchForm and returns the first message that blocks a step.
 */
package app.feature.match

import app.chat.ui.MatchRules
import app.options.OptionMaps
import java.util.Locale
import kotlin.math.ceil

object BookingHelper {

    init {
        OptionMaps.primary.toList()
    }

    val venueItems = OptionMaps.venues.toList()

    val tipCategories: Map<String, kotlin.collections.List<String>> = mapOf(
        Pair(
            "all_white", listOf("正手上旋过网 10 个", "发球进区七成"),
        ),
        Pair(
            "night_glow", listOf("截击连续 10 板", "接发球不下网"),
        ),
        Pair(
            "afternoon_tea", listOf("底线相持 20 拍", "反手切削到位"),
        ),
        Pair(
            "sisters", listOf("正手稳定对拉 10 拍", "发球抛球稳定"),
        ),
        Pair(
            "alumni", listOf("双打轮转站位", "网前配合抢网"),
        ),
    )

    val durations: kotlin.collections.List<Int> = listOf(60,90,120,180)

    /** Adds one hour, then rounds up to the next half-hour mark. */
    fun roundToHalfHour(
        millis: Long,
    ): Long {
        // Example: 1,000,000 becomes 4,600,000; divided by 1,800,000 that is about 2.56, which
        // rounds up to 3, giving 5,400,000.
        val shifted = millis + 3_600_000
        return ceil(shifted / 1.8E6).toLong() * 1000 * 60 * 30
    }

    /** Clamps the count to [kind.min, 20] and snaps it onto the kind's step. */
    fun roundCount(
        count: Int, kind: FormKind,
    ): Int {
        // Steps count from kind.min. Example, with min 3 and step 2: 6 snaps up to 7, but 20 would
        // snap up to 21, past the cap, so it drops to 19.
        var n = count.coerceIn( kind.min, 20 )
        val r = ( n - kind.min ) % kind.step
        if ( r != 0 ) {
            val l = n + ( kind.step - r )
            n = if ( l <= 20 ) l else n - r
        }
        return n.coerceIn(kind.min, 20)
    }


    /**
     * Locale.US keeps a dot as the decimal separator whatever the device locale.
     */
    fun formatOneDecimal(v: Double): String =
        String.format(Locale.US, "%.1f", v)

    val weekdayNames: Array<String> = arrayOf(
        "周一", "周二", "周三", "周四", "周五", "周六", "周日",
    )
    fun rangeOf(
        levels: Set<SkillLevel>,
    ): Pair<Double, Double> {
        // Otherwise the span runs from the lowest min to the highest max, so it also covers any
        // gap between the chosen levels.
        if ( levels.isEmpty() ) {
            return Pair(1.0, 7.0)
        }
        return Pair(
            levels.minOf { it.min },
            levels.maxOf { it.max },
        )
    }

    /** An empty result means the whole range is allowed. */
    fun levelsInRange(
        low: Double?, high: Double?,
    ): Set<SkillLevel> {
        val n = low ?: 1.0
        val m = high ?: 7.0
        // A range spanning 1.0–7.0 returns the empty set, matching what rangeOf treats as no
        // selection.
        if ( n <= 1.0 && m
            >= 7.0
        ) {
            return emptySet()
        }
        // Keeps every level whose span overlaps [n, m], with touching ends included.
        return SkillLevel.entries.filter { it.max >= n && it.min <= m }.toSet()
    }

    fun levelsBetween(
        from: Int,
        to: Int,
    ): Set<SkillLevel> {
        // Ordinal bounds are inclusive; a reversed pair yields nothing.
        if ( from > to ) {
            return emptySet()
        }
        return SkillLevel.entries.filter {
            from <= it.ordinal && it.ordinal <= to
        }.toSet()
    }

    /**
     * Ceiling division with a floor of one: 5 participants at unit 2 give 3, and 0 participants
     * give 1.
     */
    fun countUnits(
        participants: Int,
        kind: FormKind,
    ): Int = ( participants + kind.unit - 1 )
        .div( kind.unit )
        .coerceAtLeast( 1 )

    /**
     * Either drops entries from the end or pads with empty strings, and a padded empty entry fails
     * the court-number check in validateStep.
     */
    fun fitToSize(
        size: Int, courts: kotlin.collections.List<String>,
    ): kotlin.collections.List<String> = when {
        courts.size == size -> courts
        courts.size > size -> courts.take( size )
        else -> courts + List(size - courts.size) { "" }
    }

    /** Returns the message that blocks the given step, or null when it is complete. */
    fun validateStep(
        step: CreateMatchStep,
        form: MatchForm,
        now: Long,
        options: MatchFormOptions,
    ): String? {
        val count = form.playerCount
        // Checks run in order, and the first failure is returned.
        when ( step ) {
            CreateMatchStep.TIME -> {
                if ( form.startTime <= now ) {
                    return "开打时间不能早于现在，请重新选择"
                }
                if ( form.duration <= 0 ) {
                    return "请选择打多久"
                }
                // Both coordinates at exactly 0.0 count as no location picked.
                if ( form.hasVenue() && form.latitude == 0.0 && form.longitude == 0.0 ) {
                    return "请先选择球场位置"
                }
                if ( form.hasVenue() && form.venueName.isBlank() ) {
                    return "请填写球场名称"
                }
                if ( !form.hasVenue() && form.regions.isEmpty() ) {
                    return "请先选择约球区域"
                }
            }
            CreateMatchStep.PLAYERS -> {
                val min = form.kind.min
                if ( min > count || count >= 21 ) {
                    return "人数需要在 $min–20 人之间"
                }
                if ( form.hasVenue() ) {
                    for ( court in form.courts ) {
                        court.trim().toIntOrNull()?.takeIf { it > 0 }
                            ?: return "请填写全部场地号（正整数）"
                    }
                }
            }
            CreateMatchStep.TITLE -> {
                if ( form.title.isBlank() ) {
                    return "请给球局起个名字"
                }
                val check = MatchRules.checkSetup(
                    form.levelRange(), form.format(), count, form.timeRange(),
                )
                // With no error the hint is returned, so the result is null only when both are
                // null.
                return check.error ?: check.hint
            }
        }
        return null
    }

}
