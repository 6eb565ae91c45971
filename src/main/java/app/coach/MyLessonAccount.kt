package app.coach

/** 我的课时账户 */
data class MyLessonAccount(
    val coach: CoachBrief?,
    val studentId: String?,
    val billing: String?,
    val balance: Int,
    val expiring: List<*>,
    val lastAttendedAt: String?,
)
