package app.coach.ui2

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
    val rows: List<StudentAttendanceItem>,
    val modifying: Boolean,
    val submitting: Boolean,
    val result: AttendanceResultUi?,
    val adding: StudentPickerState?,
)
