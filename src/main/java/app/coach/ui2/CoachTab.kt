package app.coach.ui2

/** The tabs of the coach's class series list; bucket is the status sent to "series_list". */
enum class CoachTab(val bucket: String) {
    Active("active"),
    Paused("paused"),
    Ended("ended"),
}
