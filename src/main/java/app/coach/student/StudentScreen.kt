package app.coach.student

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import app.coach.ui2.CoachDateUtils
import app.format.LocalTmTypography
import app.navigation3.NavActions
import app.theme.AppSpacing
import app.theme.LocalAppColors
import app.ui.common2.ErrorView
import app.ui.common2.LoadingSkeleton
import app.ui.components.TmCard
import app.ui.components.TmListItem
import app.ui.components.TmTopBar
import com.cyrovia.app.feature.coach.CoachStudentDetailViewModel
import components.StudentListItem

/** A coach's student (the route coach_student/{studentId}). */
object StudentScreen {
    private val ATTENDANCE = mapOf("attended" to "到课", "absent" to "缺课", "leave" to "请假")

    /**
     * The student [key] as the coach holds them: who they are, their lesson balance, their series and their
     * attendance. Back runs [state].
     */
    @Composable
    fun CoachStudentDetailScreen(key: String, state: NavActions, viewModel: CoachStudentDetailViewModel) {
        val ui by viewModel.uiState.collectAsState()
        val detail = ui.detail
        val colors = LocalAppColors.current
        val typography = LocalTmTypography.current
        Column(Modifier.fillMaxSize().background(colors.background)) {
            TmTopBar(detail?.student?.displayName ?: "学员", state)
            when {
                ui.loading -> LoadingSkeleton(Modifier.fillMaxWidth())
                detail == null -> ErrorView(ui.error ?: "学员不存在", viewModel::refresh, Modifier.fillMaxSize())
                else -> LazyColumn(
                    Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(AppSpacing.screenHorizontal, AppSpacing.md),
                    verticalArrangement = Arrangement.spacedBy(AppSpacing.sm),
                ) {
                    item(key = key) {
                        TmCard(Modifier.fillMaxWidth()) {
                            detail.student?.let { StudentListItem(it.displayName, it.avatar, Modifier, it.status, it.note, it.claimed) {} }
                            Text("剩余课时 ${detail.balance}", color = colors.textPrimary, style = typography.bodyStrong)
                            if (detail.series.isNotEmpty()) {
                                Text("课程：" + detail.series.joinToString("、") { it.title ?: "未命名课程" }, color = colors.textSecondary, style = typography.callout)
                            }
                        }
                    }
                    item { Text("上课记录", color = colors.textPrimary, style = typography.title3) }
                    if (detail.attendance.isEmpty()) item { Text("还没有上课记录", color = colors.textSecondary, style = typography.callout) }
                    items(detail.attendance) { record ->
                        TmListItem(
                            record.title ?: "课程", null, Modifier.fillMaxWidth(),
                            subtitle = record.sessionStart?.let(CoachDateUtils::formatDisplayDate),
                            value = ATTENDANCE[record.status] ?: record.status,
                        )
                    }
                }
            }
        }
    }
}
