/*
 * Adds the confirmed attendance to the caller's column as read-only rows, followed by an optional
 * warning line and the closing buttons. It is an extension on ColumnScope, so its children become
 * items of the caller's column. Each row's text comes from the status and the balance the server
 * returned, and the buttons only call the callbacks in AttendanceSheetActions.
 */
package app.coach.attendance

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.coach.ui2.AttendanceResultUi
import app.coach.ui2.AttendanceSheetActions
import app.format.LocalTmTypography
import app.theme.AppSpacing
import app.theme.LocalAppColors
import app.ui.components.AttendanceStatus
import app.ui.components.ButtonVariant
import app.ui.components.TmButton

/**
 * The attendance sheet once confirmed: each student with the status and the balance the server gave,
 * the low-balance line, and the buttons to write feedback or finish.
 */
@Composable
fun ColumnScope.AttendanceDetailContent(detail: AttendanceResultUi, actions: AttendanceSheetActions) {
    val colors = LocalAppColors.current
    val typography = LocalTmTypography.current
    // Rows keep the order of detail.rows.
    for (row in detail.rows) {
        Row(Modifier.fillMaxWidth().padding(vertical = AppSpacing.xs), verticalAlignment = Alignment.CenterVertically) {
            Text(row.name, Modifier.weight(1f), color = colors.textPrimary, style = typography.body)
            // This when is used as a value, so it has to cover every status, and any new status
            // must get a label here before the code compiles.
            val status = when (row.status) {
                AttendanceStatus.Attended -> "到了"
                AttendanceStatus.Absent -> "没来"
                AttendanceStatus.Leave -> "请假"
            }
            // A null balance leaves only the status; Attended with balance 3 shows "到了 · 剩 3 节".
            Text(status + (row.balance?.let { " · 剩 $it 节" } ?: ""), color = colors.textSecondary, style = typography.callout)
        }
    }
    // The warning line only appears when lowBalanceLine is non-null, and it is drawn in clay.
    detail.lowBalanceLine?.let { Text(it, color = colors.clay, style = typography.callout) }
    Row(Modifier.fillMaxWidth().padding(top = AppSpacing.md), horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm)) {
        // The feedback button only shows when at least one student attended. Both buttons have
        // weight 1, so 完成 fills the row when it is alone and takes half of it otherwise.
        if (detail.attendedIds.isNotEmpty()) {
            TmButton("写课后反馈", actions.onWriteFeedback, Modifier.weight(1f), variant = ButtonVariant.Secondary)
        }
        TmButton("完成", actions.onDone, Modifier.weight(1f))
    }
}
