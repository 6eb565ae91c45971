package app.coach.student

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import app.coach.ui2.CoachDateUtils
import app.format.LocalTmTypography
import app.navigation3.NavActions
import app.theme.AppSpacing
import app.theme.LocalAppColors
import app.ui.common2.ErrorView
import app.ui.common2.LoadingSkeleton
import app.ui.components.ButtonSize
import app.ui.components.ButtonVariant
import app.ui.components.FormTextField
import app.ui.components.TmButton
import app.ui.components.TmCard
import app.ui.components.TmChip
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
        var adding by remember { mutableStateOf(false) }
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
                            TmButton("记一笔", { adding = true }, variant = ButtonVariant.Tonal, size = ButtonSize.S, enabled = !ui.busy)
                        }
                    }
                    // The lesson ledger: purchases, adjustments and reverts, newest first; an entry not yet reverted can be.
                    item { Text("课时记录", color = colors.textPrimary, style = typography.title3) }
                    items(detail.ledger) { entry ->
                        TmListItem(
                            (LEDGER_KINDS[entry.kind] ?: entry.kind ?: "记录") + (entry.note?.let { " · $it" } ?: ""), null, Modifier.fillMaxWidth(),
                            subtitle = entry.createdAt?.let(CoachDateUtils::formatDisplayDate),
                            value = (if (entry.delta > 0) "+" else "") + entry.delta + if (entry.reverted) "（已撤销）" else "",
                        )
                        if (!entry.reverted && entry.reverts == null && entry.kind != "revert") {
                            TmButton("撤销", { viewModel.revert(entry.entryId) {} }, variant = ButtonVariant.Text, size = ButtonSize.S, enabled = !ui.busy)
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
        if (adding) LedgerDialog(ui.writeError, { adding = false }) { kind, amount, note -> viewModel.ledger(kind, amount, note, null) { adding = false } }
    }

    /** 记一笔: a purchase (买课) or an adjustment (调整, with its reason) of the student's lessons. */
    @Composable
    private fun LedgerDialog(error: String?, onDismiss: () -> Unit, onSave: (String, Int, String) -> Unit) {
        var kind by remember { mutableStateOf("purchase") }
        var amount by remember { mutableStateOf("") }
        var note by remember { mutableStateOf("") }
        AlertDialog(
            onDismissRequest = onDismiss,
            title = { Text("记一笔") },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(AppSpacing.sm)) {
                    Row(horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm)) {
                        TmChip("买课", kind == "purchase", { kind = "purchase" })
                        TmChip("调整", kind == "adjust", { kind = "adjust" })
                    }
                    FormTextField(amount, { amount = it }, Modifier.fillMaxWidth(), placeholder = "节数")
                    FormTextField(note, { note = it }, Modifier.fillMaxWidth(), placeholder = "备注（调整要写原因）")
                    error?.let { Text(it, color = LocalAppColors.current.danger) }
                }
            },
            confirmButton = { TextButton({ onSave(kind, amount.trim().toIntOrNull() ?: 0, note) }) { Text("保存") } },
            dismissButton = { TextButton(onDismiss) { Text("取消") } },
        )
    }

    private val LEDGER_KINDS = mapOf("purchase" to "买课", "adjust" to "调整", "revert" to "撤销", "attend" to "上课")
}
