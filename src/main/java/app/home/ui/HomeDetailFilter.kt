package app.home.ui

/**
 * Each null field means no restriction, and the matching chip row then shows 不限 as selected.
 */
data class HomeDetailFilter(
    val date: String?,
    val type: MatchType?,
    val bookingMode: BookingMode?,
    val level: SkillLevel?,
)
