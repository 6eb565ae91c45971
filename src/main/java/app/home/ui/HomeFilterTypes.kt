package app.home.ui

/** The quick filter chips above the match list; Today lives in the detail filter's date. */
enum class QuickFilter(val label: String) {
    Weekend("周末"),
    Evening("晚上"),
    Beginner("新手友好"),
    Today("今天"),
    Nearby("附近"),
}

/** Where the match list stands. */
enum class LoadStatus { Loading, Refreshing, Content, Empty, Error }

/** What the location picker was opened for. */
enum class LocationPurpose { Filter, Profile }

/** The match type of the detail filter; value is the wire value. */
enum class MatchType(val value: String, val label: String) {
    Singles("singles", "单打"),
    Doubles("doubles", "双打"),
    Mixed("mixed", "混双"),
}

/** NTRP level bands; min and max bound the band on the 1.0–7.0 scale. */
enum class SkillLevel(val label: String, val min: Double, val max: Double) {
    Starter("1.0-2.0", 1.0, 2.0),
    Beginner("2.5-3.0", 2.5, 3.0),
    Intermediate("3.5-4.0", 3.5, 4.0),
    Advanced("4.5-5.0", 4.5, 5.0),
    Expert("5.5+", 5.5, 7.0),
}

/** My play intent as the match list header shows it. */
data class Availability(val summary: String, val active: Boolean, val isPublic: Boolean)

/** A time slot for playing; AnyTime has no bounds. */
enum class PlaySlot(val label: String, val timeFrom: String?, val timeTo: String?) {
    AnyTime("时间可商量", null, null),
    Morning("上午", "08:00", "12:00"),
    Afternoon("下午", "12:00", "18:00"),
    Evening("晚上", "18:00", "22:00");

    companion object {
        val DEFAULT: PlaySlot = Evening
    }
}

/** The slot chips of the play intent sheet. */
object ChipOptions {
    val slots: List<PlaySlot> = PlaySlot.entries
}

/** The radius chips of the play intent sheet, in kilometres. */
object DistanceOptions {
    val radii: List<Int> = listOf(3, 5, 10, 20)
}

/** An item of the home page's header area. */
interface HomeItem
