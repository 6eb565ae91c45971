/*
 * Turns a MatchItem from the remote layer into the MatchCardModel that a home list card draws.
 * toMatchCard is the entry point. It reads the clock and system zone once, then fills each card
 * field through the helpers here: coverImageRes picks the picture, venueLabel gives the place
 * text, and typeLabel supplies the type tag and feeds the cover choice. isOpenForJoin both adds
 * the awaiting-booking tag and hides the price. Distance comes from distanceKm against an optional
 * origin, and the card shows no distance when no origin is given.
 */
package app.home.ui

import app.chat.ui.distanceKm
import app.format.DisplayFormat
import app.ui.components.AvatarStackItem
import app.ui.components.BadgeTone
import app.ui.components.MatchCardModel
import app.ui.components.MatchCardTag
import com.cyrovia.app.R
import com.cyrovia.app.data.remote.tcb.model.MatchItem
import java.time.Instant
import java.time.ZoneId
import java.util.Locale
import kotlin.math.roundToInt

object MatchCardMapper {
    val partnerTags =
        mapOf(
            "beginner_friendly" to "零基础可来",
            "has_host" to "有人带",
            "racket_available" to "可借拍",
            "rotate_partners" to "轮换搭档",
        )

    val themeLabels =
        mapOf(
            "all_white" to "全白着装局",
            "night_glow" to "夜场荧光局",
            "afternoon_tea" to "下午茶局",
            "sisters" to "姐妹局",
            "alumni" to "校友局",
        )
    /**
     * A known theme always decides the cover. Otherwise the start hour in the given zone decides:
     * 18:00 to 05:59 gives the night cover, singles gives clay, and anything else gives green. For
     * example, theme null and a start at 19:30 local time gives night, even for singles.
     */
    internal fun coverImageRes(
        startMillis: Long,
        theme: String?,
        type: String?,
        zone: ZoneId,
    ): Int {
        val hour = Instant.ofEpochMilli(startMillis).atZone(zone).hour
        return when (theme) {
            "night_glow" -> R.drawable.tm_match_cover_night
            "afternoon_tea" -> R.drawable.tm_match_cover_clay
            "sisters" -> R.drawable.tm_match_cover_clay
            "alumni" -> R.drawable.tm_match_cover_green
            "all_white" -> R.drawable.tm_match_cover_green
            else -> when {
                hour >= 18 || hour < 6 -> R.drawable.tm_match_cover_night
                typeLabel(type) == "单打" -> R.drawable.tm_match_cover_clay
                else -> R.drawable.tm_match_cover_green
            }
        }
    }

    /**
     * True only when the booking mode is "intent" in any letter case and the venue status is not
     * "booked". The card then shows the awaiting-booking tag and no price.
     */
    fun isOpenForJoin(match: MatchItem): Boolean =
        match.bookingMode.equals("intent", ignoreCase = true) &&
            !match.venueStatus.equals("booked", ignoreCase = true)

    fun toMatchCard(
        match: MatchItem,
        nearbyOrigin: Pair<Double, Double>?,
        sectionLabel: String? = null,
    ): MatchCardModel {
        // The clock and zone are read once, so the cover hour and the time label use the same
        // instant and zone.
        val now = System.currentTimeMillis()
        val zone = ZoneId.systemDefault()
        // A negative participant count is clamped to 0, so the joined count and the avatar list
        // never go negative.
        val capped = match.participantCount.coerceAtLeast(0)
        // A blank avatar URL is treated the same as a missing one.
        val creatorAvatar =
            match.creatorAvatar?.takeIf { it.isNotBlank() }
        val creatorAvatarItem = AvatarStackItem(creatorAvatar, match.creatorName)

        return MatchCardModel(
            id = match.matchId,
            title = match.title.trim().ifEmpty { "一起打球" },
            cover = coverImageRes(match.startTime, match.theme, match.type, zone),
            venue = sectionLabel?.let { "$it · ${venueLabel(match)}" } ?: venueLabel(match),
            distance =
                nearbyOrigin?.let { distanceKm(it, match) }?.let { km ->
                    val meters = km.toDouble() * 1000.0
                    when {
                        // An invalid or negative distance yields no distance text at all.
                        meters.isInfinite() || meters.isNaN() || meters < 0.0 -> null
                        // Below 950 m: whole hundreds of metres, at least 100.
                        meters < 950.0 -> "${maxOf(100, (meters / 100).roundToInt() * 100)} 米"
                        else -> {
                            // This counts 100 m units, which are tenths of a kilometre. For
                            // example, 1,234 m gives 12 and shows "1.2 公里". A value of 9,960 m
                            // rounds to 100 units and falls through to whole kilometres, "10 公里".
                            // Anything from 950 m up shows at least "1.0 公里".
                            val tenths = (meters / 100).roundToInt()
                            if (tenths < 100) {
                                String.format(Locale.ROOT, "%.1f 公里", tenths / 10.0)
                            } else {
                                "${(meters / 1000.0).roundToInt()} 公里"
                            }
                        }
                    }
                },
            time = DisplayFormat.formatEventTime(match.startTime, now, zone),
            tags =
                buildList {
                    // Tags are added in priority order: mine, awaiting booking, certified coach,
                    // type, then level. Duplicates by text are dropped and only the first three
                    // are kept, so later tags fall off first.
                    if (match.isOwner) add(MatchCardTag("我的", BadgeTone.Green))
                    if (isOpenForJoin(match)) add(MatchCardTag("待订场", BadgeTone.Clay))
                    if (match.creatorIsCoachCertified) add(MatchCardTag("认证教练", BadgeTone.Green))
                    typeLabel(match.type)?.let { add(MatchCardTag(it, BadgeTone.Neutral)) }
                    DisplayFormat.ratingLabel(match.skillLevelMin)
                        ?.let { add(MatchCardTag(it, BadgeTone.Neutral)) }
                }.distinctBy { it.text }.take(3).map { it.text },
            people =
                if (capped <= 0) {
                    emptyList()
                } else {
                    listOf(creatorAvatarItem) +
                        List(capped - 1) { AvatarStackItem(null, null) }
                }.map { it.url.orEmpty() },
            joinedCount = capped,
            capacity = match.participantCapacity,
            price =
                if (isOpenForJoin(match)) {
                    null
                } else {
                    when {
                        match.fee <= 0 -> "免费"
                        else -> {
                            // The fee is rounded to cents, and whole amounts drop the decimal
                            // part. For example, 30.0 shows "¥30" and 12.5 shows "¥12.5".
                            val yuan = (match.fee * 100).roundToInt() / 100.0
                            "¥" + if (yuan % 1.0 == 0.0) yuan.toInt().toString() else yuan.toString()
                        }
                    }
                },
        )
    }

    /**
     * Matching ignores case and accepts singular or plural forms. An unknown or null type gives
     * null, so no type tag is added and the cover cannot pick clay for singles.
     */
    internal fun typeLabel(type: String?): String? =
        when (type?.lowercase()) {
            "singles", "single" -> "单打"
            "doubles", "double" -> "双打"
            "mixed", "mixed_doubles" -> "混双"
            "coach" -> "教练课"
            "sparring_partner" -> "练习"
            else -> null
        }

    /**
     * Both fields are trimmed. The venue name is preferred, then the district, then the "to be
     * decided" placeholder.
     */
    internal fun venueLabel(match: MatchItem): String =
        match.venueName.trim().ifEmpty { null }
            ?: match.district.trim().ifEmpty { null }
            ?: "场地待定"
}
