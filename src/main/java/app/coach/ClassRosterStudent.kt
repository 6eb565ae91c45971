package app.coach

/**
 * One row of a class's roster — a coach student plus the booking's state and the student's lesson balance.
 */
data class ClassRosterStudent(
    val studentId: String,
    val displayName: String,
    val userId: String?,
    val avatar: String?,
    val claimed: Boolean,
    val rosterStatus: String?,
    val attendance: String?,
    val selfCheckedIn: Boolean,
    val balance: Int?,
    val billing: String?,
    val feedbackWritten: Boolean,
    val waitlistedAt: String?
)
