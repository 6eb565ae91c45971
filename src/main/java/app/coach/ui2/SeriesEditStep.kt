package app.coach.ui2

/** The two pages of the series form: time and place first, then people and rules. */
enum class SeriesEditStep { TimePlace, PeopleRules }
