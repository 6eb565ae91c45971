package app.coach

/**
 * A student's profile: the student, the lesson balance, and the ledger, attendance, feedback and series lists.
 */
data class CoachStudentDetail(
    val student: CoachStudentBrief?,
    val balance: Int,
    val ledger: List<Any>,
    val attendance: List<Any>,
    val feedback: List<Any>,
    val series: List<Any>
)
