package app.coach

/**
 * A student's profile: the student, the lesson balance, and the ledger, attendance, feedback and series lists.
 */
data class CoachStudentDetail(
    val student: CoachStudentBrief?,
    val balance: Int,
    val ledger: List<LessonLedgerEntry>,
    val attendance: List<StudentAttendanceRecord>,
    val feedback: List<CoachFeedback>,
    val series: List<ClassSeriesRef>
)
