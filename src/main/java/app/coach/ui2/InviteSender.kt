/*
 * Composable body of a two-tab form for recording a lesson entry. The selected tab is held in
 * typeState and decides where each edit goes. Tab 0 sets a count, an optional due date and a note.
 * Tab 1 sets a signed adjustment and a reason. The save button builds a callback that passes the
 * values to onSave, with the due date read at click time.
 */
package app.coach.ui2

import android.app.DatePickerDialog
import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.dispatch.ColumnLayout
import app.ui.components.ComposeHelpers
import app.ui.components.FormFields
import app.ui.feedback.MessageViews
import java.time.LocalDate

@Composable
fun ColumnScope.InviteSender(
    mode: Int,
    title: String,
    badge: ZeroState?,
    subtitle: String?,
    onSave: (String, Int, String, LocalDate?) -> Unit,
    note: String,
    enabled: Boolean,
    typeState: MutableIntState,
    countState: MutableIntState,
    roundState: MutableIntState,
    dueDate: MutableState<LocalDate?>,
    pickedDate: MutableState<LocalDate>,
    context: Context,
    noteState: MutableState<String>,
    dateState: MutableState<String>,
) {
    val tabs = listOf("买课", "调整")
    val index = typeState.intValue
    // Remembered lambdas read typeState at call time rather than capturing index, because without
    // keys they would keep the first composition's tab.
    val onTabSelected = remember<(Int) -> Unit> { { typeState.intValue = it } }
    ComposeHelpers.TabRow(tabs, index, onTabSelected)

    // Stepper changes go to countState on tab 0 and to roundState otherwise.
    val onValueChange = remember<(Int) -> Unit> {
        { value ->
            if (typeState.intValue == 0) countState.intValue = value else roundState.intValue = value
        }
    }
    // Tab 0 allows 1 to 200 and tab 1 allows -50 to 50.
    val rangeState = if (index == 0) IntRange(1, 200) else IntRange(-50, 50)
    // Positive values on tab 1 get a plus sign, so 5 shows as "+5" there and as "5" on tab 0.
    val formatValue = remember<(Int) -> String> {
        { value -> if (typeState.intValue != 0 && value > 0) "+$value" else value.toString() }
    }
    FormFields.Stepper(
        mode,
        onValueChange,
        rangeState,
        unit = "节",
        formatValue = formatValue,
    )

    // The due-date controls appear only on tab 0.
    if (index == 0) {
        val hasDate = dueDate.value != null
        // The switch turns the due date on by copying pickedDate, or off by setting it to null,
        // while pickedDate keeps the last choice for next time.
        val onToggleDueDate = remember<() -> Unit> {
            { dueDate.value = if (dueDate.value == null) pickedDate.value else null }
        }
        ComposeHelpers.SwitchRow("设置到期日", hasDate, onToggleDueDate)
        if (dueDate.value != null) {
            val s = pickedDate.value.toString()
            // The button shows the picked date and opens a picker seeded from it. A pick updates
            // both pickedDate and dueDate.
            ComposeHelpers.ActionButton(
                s,
                {
                    val current = pickedDate.value
                    DatePickerDialog(
                        context,
                        { _, year, month, dayOfMonth ->
                            // DatePickerDialog months are zero-based.
                            val picked = LocalDate.of(year, month + 1, dayOfMonth)
                            pickedDate.value = picked
                            dueDate.value = picked
                        },
                        current.year,
                        current.monthValue - 1,
                        current.dayOfMonth,
                    ).show()
                },
                style = ColumnLayout.Text,
            )
        }
    }

    val label = if (index == 0) "备注（选填），如：10 节卡" else "原因（必填），如：补上次漏记"
    // Text edits go to noteState on tab 0 and to dateState on tab 1.
    val onTextChange = remember<(String) -> Unit> {
        { value -> if (typeState.intValue == 0) noteState.value = value else dateState.value = value }
    }
    FormFields.TextField(title, onTextChange, placeholder = label, maxLength = 40)

    if (badge != null) {
        MessageViews.TextLabel(badge.message, compact = true)
    }
    if (subtitle != null) {
        MessageViews.TextLabel(subtitle, compact = true)
    }

    // The callback is rebuilt only when one of these keys changes. dueDate is passed as state, so
    // it needs no key.
    val onSaveClick = remember(onSave, note, mode, title) {
        CirclesUiStateSuccess(onSave, note, mode, title, dueDate)
    }
    // A present badge disables saving. While `enabled` is true the button shows loading and is
    // also disabled.
    ComposeHelpers.ActionButton(
        "记一笔",
        onSaveClick,
        enabled = badge == null && !enabled,
        loading = enabled,
    )
}
