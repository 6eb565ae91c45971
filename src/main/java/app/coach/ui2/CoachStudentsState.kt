package app.coach.ui2

import app.coach.ClassSeries
import app.coach.CoachStudentBrief
import app.coach.CoachStudentCounts

/**
 * 学员管理页状态。
 *
 * - [items] 当前列表；[counts] 标签用的计数，可为 null。
 * - [loading] 首屏加载中；[paging] 分页加载中；[busy] 写操作进行中。
 * - [error] 加载失败信息。
 * - [fixedSeries] 固定名册且未结束的系列。
 * - [writeError] 写操作失败提示。
 */
data class CoachStudentsState(
    val items: List<CoachStudentBrief>,
    val counts: CoachStudentCounts?,
    val query: String,
    val filter: StudentFilter,
    val cursor: String?,
    val loading: Boolean,
    val paging: Boolean,
    val error: String?,
    val busy: Boolean,
    val fixedSeries: List<ClassSeries>,
    val writeError: String?,
)
