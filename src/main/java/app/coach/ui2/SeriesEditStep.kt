package app.coach.ui2

/** The two pages of the series form: time and place first, then people and rules; [byte] is the page's name on the step row. */
enum class SeriesEditStep(val byte: String) { TimePlace("时间地点"), PeopleRules("人数和规则") }
