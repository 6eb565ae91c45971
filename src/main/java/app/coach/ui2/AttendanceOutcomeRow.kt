package app.coach.ui2

/** 出勤结果中的一行学员：状态、扣课数与余额。 */
data class AttendanceOutcomeRow(val studentId: String, val name: String,
                                val status: String?, val deducted: Int, val balance: Int?,
                                val billing: String?)
