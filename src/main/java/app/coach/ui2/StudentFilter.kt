package app.coach.ui2

/** The filter chips of the coach's student list; apiValue is the status sent to "list" (null for all). */
enum class StudentFilter(val apiValue: String?) {
    all(null),
    active("active"),
    unclaimed("unclaimed"),
    low_balance("low_balance"),
    owing("owing"),
}
