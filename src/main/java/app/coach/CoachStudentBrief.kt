package app.coach

/**
 * Summary of one student in the coach's student directory.
 */
data class CoachStudentBrief(
    val studentId: String,
    val displayName: String,
    val userId: String?,
    val avatar: String?,
    val claimed: Boolean,
    val status: String?,
    val billing: String?,
    val balance: Int,
    val lastAttendedAt: String?,
    val attended30d: Int?,
    val seriesTitles: List<String>,
    val note: String?,
    val source: String?,
    val createdAt: String?
)
