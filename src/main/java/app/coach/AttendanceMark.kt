package app.coach

/** One student's attendance mark. */
data class AttendanceMark(
    val studentId: String,
    val status: String
)
