/*
 * Shows one student as the coach holds them, read from CoachStudentDetailViewModel's uiState: a
 * summary card with the lesson balance, the series and the action buttons, then the lesson ledger
 * and the attendance list, all in one LazyColumn. While loading it shows a skeleton; if no detail
 * is loaded it shows an error view whose retry calls refresh. Three page dialogs hang off one
 * remembered holder, `sheet`, which the card's buttons and the dialogs' closers set through
 * StateResetAction. The 记一笔 dialog has its own flag. Each write button stays disabled while
 * ui.busy is true, and a write's failure shows as ui.writeError inside the open dialog.
 */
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
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import app.circles.ui.ComposeSlotRenderer
import androidx.compose.ui.platform.LocalContext
import app.coach.claim.ClaimCodeLoader
import app.coach.ui2.CoachDateUtils
import app.coach.ui2.StateResetAction
import app.coach.ui2.StudentStatusAction
import app.format.LocalTmTypography
import app.navigation3.NavActions
import app.ui.support.MiscHelpers
import routing.AppLinkRoutes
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
import java.time.LocalDate

/** A coach's student (the route coach_student/{studentId}). */
object StudentScreen {
    /**
     * Chinese labels for attendance statuses. An unlisted status is shown as its raw string, and a
     * null status leaves the row's value empty.
     */
    private val ATTENDANCE = mapOf("attended" to "到课", "absent" to "缺课", "leave" to "请假")

    /**
     * The student [key] as the coach holds them: who they are, their lesson balance, their series and their
     * attendance. Back runs [state].
     */
    @Composable
    fun CoachStudentDetailScreen(key: String, state: NavActions, viewModel: CoachStudentDetailViewModel) {
        // Collecting the flow as state recomposes the whole page on each new uiState, so every
        // read below sees the latest loading, busy and error flags.
        val ui by viewModel.uiState.collectAsState()
        // The MutableState object is kept, not only its delegate, so ComposeSlotRenderer can
        // receive it and close the ledger dialog itself, while `adding` is what this screen reads
        // and writes.
        val addingState = remember { mutableStateOf(false) }
        var adding by addingState
        // The page's open dialog, set by StateResetAction: "name" (改称呼), "archive" (归档 or 恢复), "merge" (合并), null for none.
        val sheet = remember { mutableStateOf<Any?>(null) }
        // Read once into a local val so the else branch can smart-cast it to non-null. The dialogs
        // below still use `detail?.` because they sit outside that branch.
        val detail = ui.detail
        val colors = LocalAppColors.current
        val typography = LocalTmTypography.current
        Column(Modifier.fillMaxSize().background(colors.background)) {
            // The title falls back to 学员 while loading, on error, or when the detail has no
            // student.
            TmTopBar(detail?.student?.displayName ?: "学员", state)
            // The order matters: loading wins over everything, so a failed first load shows its
            // error only once loading ends. A null detail with no error message reads 学员不存在.
            when {
                ui.loading -> LoadingSkeleton(Modifier.fillMaxWidth())
                detail == null -> ErrorView(ui.error ?: "学员不存在", viewModel::refresh, Modifier.fillMaxSize())
                else -> LazyColumn(
                    Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(AppSpacing.screenHorizontal, AppSpacing.md),
                    verticalArrangement = Arrangement.spacedBy(AppSpacing.sm),
                ) {
                    // The summary card's key is the route's student key, which keeps it stable
                    // across reloads. The ledger and attendance items below have no keys and are
                    // tracked by position.
                    item(key = key) {
                        TmCard(Modifier.fillMaxWidth()) {
                            // The row's click handler is empty, so tapping it here does nothing. A
                            // detail without a student leaves the row out but still shows the
                            // balance.
                            detail.student?.let { StudentListItem(it.displayName, it.avatar, Modifier, it.status, it.note, it.claimed) {} }
                            Text("剩余课时 ${detail.balance}", color = colors.textPrimary, style = typography.bodyStrong)
                            if (detail.series.isNotEmpty()) {
                                // Untitled series read 未命名课程. For example, series titled "A" and
                                // null give 课程：A、未命名课程.
                                Text("课程：" + detail.series.joinToString("、") { it.title ?: "未命名课程" }, color = colors.textSecondary, style = typography.callout)
                            }
                            Row(horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm)) {
                                // Sets `adding`, which brings up LedgerDialog at the bottom of the
                                // screen. It is disabled, like its neighbours, while a write is in
                                // progress.
                                TmButton("记一笔", { adding = true }, variant = ButtonVariant.Tonal, size = ButtonSize.S, enabled = !ui.busy)
                                TmButton("改称呼", StateResetAction(sheet, 7), variant = ButtonVariant.Text, size = ButtonSize.S, enabled = !ui.busy)
                                // The label follows the student's status, but both labels open the
                                // same dialog. That dialog reads `archived` again to choose its
                                // wording and the action it passes.
                                TmButton(if (detail.student?.status == "archived") "恢复" else "归档", StateResetAction(sheet, 15), variant = ButtonVariant.Text, size = ButtonSize.S, enabled = !ui.busy)
                                TmButton("合并", StateResetAction(sheet, 14), variant = ButtonVariant.Text, size = ButtonSize.S, enabled = !ui.busy)
                            }
                            // A student without an account, not archived, gets a code to claim them by (coach_code's "claim" page);
                            // once the coach holds a live one (ClaimCodeLoader), the button opens it.
                            detail.student?.takeIf { !it.claimed && it.status != "archived" }?.let { student ->
                                val codeShown = remember(student.studentId) { mutableStateOf(false) }
                                // Keyed on the student id, like the remembered flag above, so
                                // switching students resets codeShown to false and runs the loader
                                // again with the new id.
                                LaunchedEffect(student.studentId, block = ClaimCodeLoader(codeShown, LocalContext.current, student.studentId))
                                // Both labels navigate to the same claim route. Only the text
                                // depends on whether the loader found a code. The id is
                                // URL-encoded because it travels in the query string.
                                TmButton(if (codeShown.value) "查看认领码" else "生成认领码", { state.navController.navigate("coach_code/claim?id=" + AppLinkRoutes.encodeUrlComponent(student.studentId)) }, variant = ButtonVariant.Tonal, size = ButtonSize.S)
                            }
                        }
                    }
                    // The lesson ledger: purchases, adjustments and reverts, newest first; an entry not yet reverted can be.
                    item { Text("课时记录", color = colors.textPrimary, style = typography.title3) }
                    // Each row's title is the kind's label, or the raw kind, or 记录, plus " ·
                    // note". For example, kind "adjust" with note "补课" reads 调整 · 补课. The value is
                    // signed: 3 shows +3, -1 shows -1, and a reverted entry adds （已撤销）.
                    items(detail.ledger) { entry ->
                        TmListItem(
                            (LEDGER_KINDS[entry.kind] ?: entry.kind ?: "记录") + (entry.note?.let { " · $it" } ?: ""), null, Modifier.fillMaxWidth(),
                            subtitle = entry.createdAt?.let(CoachDateUtils::formatDisplayDate),
                            value = (if (entry.delta > 0) "+" else "") + entry.delta + if (entry.reverted) "（已撤销）" else "",
                        )
                        // A revert button appears only for an entry that has not been reverted, is
                        // not itself a revert, and points at no reverted entry. The revert's
                        // success callback is empty, so the page relies on the new uiState.
                        if (!entry.reverted && entry.reverts == null && entry.kind != "revert") {
                            TmButton("撤销", { viewModel.revert(entry.entryId) {} }, variant = ButtonVariant.Text, size = ButtonSize.S, enabled = !ui.busy)
                        }
                    }
                    // The attendance heading always shows. An empty list adds a one-line note in
                    // place of rows.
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
        // Computed outside the LazyColumn so the archive dialog can use it. It is false when
        // nothing is loaded.
        val archived = detail?.student?.status == "archived"
        // Only the three string values open a dialog; null or any other value shows none. The
        // merge picker leaves out this student's own id. After a merge, this page is popped and
        // the page of the id returned by merge is opened.
        when (sheet.value) {
            "name" -> {
                // Remembered inside the "name" branch without a key, so the state is dropped when
                // the dialog closes. Each opening starts from the student's current name.
                var alias by remember { mutableStateOf(detail?.student?.displayName.orEmpty()) }
                // Saving sends the trimmed alias. The button is disabled for blank input,
                // including whitespace only, such as "  ". The dialog closes only through the
                // success callback, so a failure stays open and shows ui.writeError.
                AlertDialog(
                    onDismissRequest = StateResetAction(sheet, 11),
                    title = { Text("改称呼") },
                    text = { Column { FormTextField(alias, { alias = it }, Modifier.fillMaxWidth(), placeholder = "你对学员的称呼"); ui.writeError?.let { Text(it, color = colors.danger) } } },
                    confirmButton = { TextButton({ viewModel.update(alias = alias.trim(), onSuccess = StateResetAction(sheet, 11)) }, enabled = alias.isNotBlank()) { Text("保存") } },
                    dismissButton = { TextButton(StateResetAction(sheet, 11)) { Text("取消") } },
                )
            }
            // 合并: the student picked (MiscHelpers' search picker) takes this one's lessons, places and feedback; their page replaces this one.
            "merge" -> MiscHelpers.StudentPickerSheet(
                "合并到哪位学员", setOfNotNull(detail?.student?.studentId), multiSelect = false, selectedIds = null,
                onPick = { target -> viewModel.merge(target.studentId) { state.navController.popBackStack(); state.navController.navigate("coach_student/" + AppLinkRoutes.encodeUrlComponent(it)) } },
                onToggle = null, onConfirm = null, onDismiss = StateResetAction(sheet, 17), busy = ui.busy,
            )
            // 归档 hides a student who no longer comes from the active ones; 恢复 brings them back (StudentStatusAction).
            "archive" -> AlertDialog(
                onDismissRequest = StateResetAction(sheet, 16),
                title = { Text(if (archived) "恢复这位学员？" else "归档这位学员？") },
                text = { Text(ui.writeError ?: if (archived) "学员回到进行中" else "归档后学员不再算作进行中，课时记录保留") },
                confirmButton = { TextButton(StudentStatusAction(viewModel, sheet, if (archived) 0 else 1)) { Text(if (archived) "恢复" else "归档") } },
                dismissButton = { TextButton(StateResetAction(sheet, 16)) { Text("取消") } },
            )
        }
        // ComposeSlotRenderer 7 records the entry (CoachStudentDetailViewModel.ledger) and closes the dialog.
        if (adding) LedgerDialog(ui.writeError, { adding = false }, remember(viewModel) { ComposeSlotRenderer(7, viewModel, addingState) })
    }

    /** 记一笔: a purchase (买课) or an adjustment (调整, with its reason) of the student's lessons. */
    @Composable
    private fun LedgerDialog(error: String?, onDismiss: () -> Unit, onSave: (String, Int, String, LocalDate?) -> Unit) {
        // The dialog's fields start fresh on each opening because the caller composes it only
        // while `adding` is true. Its default kind is 买课.
        var kind by remember { mutableStateOf("purchase") }
        var amount by remember { mutableStateOf("") }
        var note by remember { mutableStateOf("") }
        AlertDialog(
            onDismissRequest = onDismiss,
            title = { Text("记一笔") },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(AppSpacing.sm)) {
                    Row(horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm)) {
                        // The two chips are exclusive: each one sets `kind` to its own value, and
                        // a chip is selected when `kind` matches.
                        TmChip("买课", kind == "purchase", { kind = "purchase" })
                        TmChip("调整", kind == "adjust", { kind = "adjust" })
                    }
                    // Amount is free text. On save it is trimmed and parsed as an Int, and
                    // anything unparseable becomes 0. For example, " 5 " gives 5, "-2" gives -2
                    // and "五" gives 0. The note is passed untrimmed and the date as null.
                    FormTextField(amount, { amount = it }, Modifier.fillMaxWidth(), placeholder = "节数")
                    FormTextField(note, { note = it }, Modifier.fillMaxWidth(), placeholder = "备注（调整要写原因）")
                    // This shows the view model's writeError from the caller, so a failed save
                    // keeps the dialog open with its reason.
                    error?.let { Text(it, color = LocalAppColors.current.danger) }
                }
            },
            confirmButton = { TextButton({ onSave(kind, amount.trim().toIntOrNull() ?: 0, note, null) }) { Text("保存") } },
            dismissButton = { TextButton(onDismiss) { Text("取消") } },
        )
    }

    /**
     * Labels for ledger kinds, used by the ledger rows. An unlisted kind is shown raw, and a null
     * kind shows 记录.
     */
    private val LEDGER_KINDS = mapOf("purchase" to "买课", "adjust" to "调整", "revert" to "撤销", "attend" to "上课")
}
