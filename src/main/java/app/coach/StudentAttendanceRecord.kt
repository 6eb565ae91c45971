package app.coach

/** 我的上课记录 */
data class StudentAttendanceRecord(
    val matchId: String?,
    val sessionStart: String?,
    val title: String?,
    val status: String?,
    val deducted: Int,
)
