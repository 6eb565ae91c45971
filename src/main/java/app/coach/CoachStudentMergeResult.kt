package app.coach

/** Result of merging students — the merged student and how many ledger, attendance and feedback rows were moved. */
data class CoachStudentMergeResult(
    val student: CoachStudentBrief?,
    val movedLedger: Int,
    val movedAttendance: Int,
    val movedFeedback: Int
)
