package app.coach.ui2

import app.coach.AttendanceConfirmResult
import app.coach.AttendanceOutcome
import app.ui.components.AttendanceStatus

/**
 * 课程签到对话框状态。
 *
 * @property rows    学员出勤记录列表
 * @property modifying 是否正在修改中
 * @property submitting 是否正在提交中
 * @property result  提交结果
 * @property adding  添加学员子状态
 */
data class AttendanceSheetState(
    val rows: List<AttendanceRow>,
    val modifying: Boolean,
    val submitting: Boolean,
    val result: AttendanceResultUi?,
    val adding: StudentPickerState?,
) {
    /**
     * Adds the picked student from the add-student list as attended (a student already listed is
     * left as is) and closes the list.
     */
    fun addStudent(studentId: String): AttendanceSheetState {
        val pick = adding?.students?.firstOrNull { it.studentId == studentId } ?: return copy(adding = null)
        if (rows.any { it.studentId == studentId }) return copy(adding = null)
        val row = AttendanceRow(
            studentId = pick.studentId,
            name = pick.displayName,
            avatar = pick.avatar,
            claimed = pick.claimed,
            balance = pick.balance,
            billing = pick.billing,
            status = AttendanceStatus.Attended,
            original = null,
            added = true,
        )
        return copy(rows = rows + row, adding = null)
    }

    /**
     * The sheet's result after the server confirmed attendance: each row with the status and
     * balance the server gave it, the students now low on lessons, and who attended.
     */
    fun resultOf(result: AttendanceConfirmResult): AttendanceResultUi {
        val outcomes = result.items.filterIsInstance<AttendanceOutcome>().associateBy { it.studentId }
        val updated = rows.map { row ->
            val outcome = outcomes[row.studentId] ?: return@map row
            val status = AttendanceStatus.entries.firstOrNull { it.code == outcome.status } ?: row.status
            row.copy(status = status, balance = outcome.balance ?: row.balance, original = status.code)
        }
        val lowNames = (result.lowBalance as List<*>).mapNotNull { id -> rows.firstOrNull { it.studentId == id }?.name }
        return AttendanceResultUi(
            rows = updated,
            lowBalanceLine = if (lowNames.isEmpty()) null else "课时不足：" + lowNames.joinToString("、"),
            attendedIds = updated.filter { it.status == AttendanceStatus.Attended }.map { it.studentId },
        )
    }
}
