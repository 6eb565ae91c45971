package app.coach

/** Result of marking one student's attendance — the new status, the lessons deducted and the lesson balance. */
data class AttendanceOutcome(
    val studentId: String,
    val status: String?,
    val deducted: Int,
    val balance: Int?
)
