package app.ui.components

/** A student's attendance at one session; code is the value the server uses. */
enum class AttendanceStatus(val code: String) {
    Attended("attended"),
    Absent("absent"),
    Leave("leave"),
}
