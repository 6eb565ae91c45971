package app.feature.match

import app.home.ui.SkillLevel
import com.cyrovia.app.model.HostCapabilities
import common.FeeValidation
import java.util.Locale
import kotlin.math.ceil

/** The create-match form's rules: player counts, courts, levels, start slots and step checks. */
object MatchFormRules {

    val WEEKDAYS: List<String> = listOf("周一", "周二", "周三", "周四", "周五", "周六", "周日")

    /** Adds one hour, then rounds up to the next half-hour mark. */
    fun roundToHalfHour(millis: Long): Long = ceil((millis + 3_600_000) / 1.8E6).toLong() * 1_800_000L

    /** Clamps the count to [kind.min, 20] and snaps it onto the kind's step. */
    fun clampCapacity(count: Int, kind: FormKind): Int {
        var n = count.coerceIn(kind.min, 20)
        val r = (n - kind.min) % kind.step
        if (r != 0) {
            val up = n + (kind.step - r)
            n = if (up <= 20) up else n - r
        }
        return n.coerceIn(kind.min, 20)
    }

    /** Courts the players need: 5 players at 2 a court need 3; never fewer than 1. */
    fun courtCount(capacity: Int, kind: FormKind): Int = ((capacity + kind.unit - 1) / kind.unit).coerceAtLeast(1)

    /** Pads with blank entries or cuts the list to [size]. */
    fun resizeCourtNumbers(size: Int, courts: List<String>): List<String> = when {
        courts.size == size -> courts
        courts.size > size -> courts.take(size)
        else -> courts + List(size - courts.size) { "" }
    }

    /** The bounds the chosen levels span; no level means the whole 1.0–7.0 scale. */
    fun levelRange(levels: Set<SkillLevel>): Pair<Double, Double> =
        if (levels.isEmpty()) 1.0 to 7.0 else levels.minOf { it.min } to levels.maxOf { it.max }

    /** The levels that overlap [low, high]; the whole scale (or no bounds) gives the empty set. */
    fun levelsFromRange(low: Double?, high: Double?): Set<SkillLevel> {
        val min = low ?: 1.0
        val max = high ?: 7.0
        if (min <= 1.0 && max >= 7.0) return emptySet()
        return SkillLevel.entries.filter { it.max >= min && it.min <= max }.toSet()
    }

    fun formatLevel(value: Double): String = String.format(Locale.US, "%.1f", value)

    /** The message that blocks [step], or null when the step is complete. */
    fun validateStep(step: BookingStep, form: CreateMatchForm, now: Long, capabilities: HostCapabilities?): String? {
        when (step) {
            BookingStep.TimePlace -> {
                if (form.startMillis <= now) return "开打时间不能早于现在，请重新选择"
                if (form.durationMinutes <= 0) return "请选择打多久"
                // A location of exactly 0.0, 0.0 is taken as not yet chosen.
                if (form.isBooked && form.latitude == 0.0 && form.longitude == 0.0) return "请先选择球场位置"
                if (form.isBooked && form.venueName.isBlank()) return "请填写球场名称"
                if (!form.isBooked && form.area.isEmpty()) return "请先选择约球区域"
            }
            BookingStep.PeopleLevel -> {
                val min = form.kind.min
                if (form.capacity < min || form.capacity > 20) return "人数需要在 $min–20 人之间"
                if (form.isBooked && form.courtNumbers.any { (it.trim().toIntOrNull() ?: 0) <= 0 }) {
                    return "请填写全部场地号（正整数）"
                }
                if (form.femaleOnly && capabilities != null && !capabilities.canHostFemaleOnly) {
                    return capabilities.femaleOnlyHint ?: "当前账号不能发起女生专场"
                }
                if (form.verifiedOnly && capabilities != null && !capabilities.canHostVerifiedOnly) {
                    return capabilities.verifiedOnlyHint ?: "完成实名认证后才能发起实名专场"
                }
            }
            BookingStep.PlayFee -> {
                if (form.title.isBlank()) return "请给球局起个名字"
                val errors = FeeValidation.validate(form.parseFee, form.parseCourtFee, form.capacity, form.isShareCostBooked)
                return errors.fee ?: errors.courtFee
            }
        }
        return null
    }
}

/** Positive values below 10^12 are taken as seconds and scaled to milliseconds. */
fun Long.toEpochMillis(): Long = if (this in 1..999_999_999_999L) this * 1_000L else this
