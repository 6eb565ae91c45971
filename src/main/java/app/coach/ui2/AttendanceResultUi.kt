package app.coach.ui2

/**
 * 报到结果视图：报到行、低余额提示行（可为 null）与已到学员的 id。
 */
data class AttendanceResultUi(
    val rows: List<AttendanceRow>,
    val lowBalanceLine: String?,
    val attendedIds: List<String>,
)
