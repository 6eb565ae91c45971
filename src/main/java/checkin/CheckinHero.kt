package checkin

/**
 * When rollMeters is non-null, the content key ignores status entirely.
 */
internal data class CheckinHero(val status: CheckinStatus, val rollMeters: Int?, val near: Boolean)

// Content key: a far roll distance shares one key, otherwise the status title is used.
internal val checkinHeroLabel: (CheckinHero) -> Any = {
    if (it.rollMeters != null) "far-meters" else it.status.title
}
