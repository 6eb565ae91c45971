/*
 * Draws the picker body inside a column: a query field driven by the view model, a list of the
 * students passed in, a footer row that follows the search state, and an optional confirm button.
 * The rows come from students, not from the search state, which only supplies the query, loading,
 * error and cursor. A row tap goes to onToggle in multi-select mode when that callback is given,
 * and to onPick otherwise. busy disables row taps and shows loading on the confirm button.
 */
package studentsearch

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.coach.CoachStudentBrief
import app.coach.ui2.StudentSearchState
import app.theme.AppSpacing
import app.theme.LocalAppColors
import app.ui.components.Avatar
import app.ui.components.ButtonSize
import app.ui.components.ButtonVariant
import app.ui.components.TmButton
import com.cyrovia.app.feature.coach.StudentSearchViewModel

/**
 * The student picker's body: a search box, the matching students and, when several may be
 * chosen, a confirm button. A tap picks a student, or toggles it in multi-select mode.
 */
@Composable
fun ColumnScope.StudentSearchSheetContent(
    model: StudentSearchViewModel,
    multiSelect: Boolean,
    selectedIds: Set<String>?,
    onConfirm: (() -> Unit)?,
    busy: Boolean,
    state: State<StudentSearchState>,
    students: List<CoachStudentBrief>,
    onPick: (CoachStudentBrief) -> Unit,
    onToggle: ((CoachStudentBrief) -> Unit)?,
    activeOnly: Boolean,
) {
    // Reading state.value here makes this composable recompose whenever the search state changes.
    val search = state.value
    val colors = LocalAppColors.current
    // The field shows search.query, so typed text only appears once the model has written the
    // query back into the state.
    OutlinedTextField(
        value = search.query,
        onValueChange = model::query,
        modifier = Modifier.fillMaxWidth(),
        singleLine = true,
        placeholder = { Text("搜索学员") },
    )
    // Capping the list at 420dp makes it scroll within that height instead of growing with the
    // number of students.
    LazyColumn(Modifier.fillMaxWidth().heightIn(max = 420.dp)) {
        // Keying by studentId keeps each row's identity across reloads; LazyColumn rejects
        // duplicate keys, so studentIds must be unique.
        items(students, key = { it.studentId }) { student ->
            val selected = selectedIds?.contains(student.studentId) == true
            // In multi-select mode with a null onToggle, a tap falls back to onPick.
            Row(
                Modifier.fillMaxWidth()
                    .clickable(enabled = !busy) { if (multiSelect && onToggle != null) onToggle(student) else onPick(student) }
                    .padding(vertical = AppSpacing.sm),
                horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Avatar(student.avatar, student.displayName)
                Text(student.displayName, Modifier.weight(1f), color = colors.textPrimary)
                // A null onCheckedChange leaves the checkbox display-only, so the row's clickable
                // handles the tap. A null selectedIds shows every box unchecked.
                if (multiSelect) Checkbox(checked = selected, onCheckedChange = null)
            }
        }
        item {
            // The first matching branch wins. Loading beats an error, an error beats a next page,
            // and the empty message shows only when none of those holds. With students present and
            // no cursor, the footer is empty.
            when {
                search.loading -> CircularProgressIndicator(Modifier.padding(AppSpacing.sm))
                search.error != null -> TmButton("重试", model::retry, variant = ButtonVariant.Text, size = ButtonSize.S)
                search.cursor != null -> TmButton("加载更多", model::more, variant = ButtonVariant.Text, size = ButtonSize.S)
                students.isEmpty() -> Text(
                    if (activeOnly) "没有在读的学员" else "没有找到学员",
                    Modifier.padding(vertical = AppSpacing.sm), color = colors.textSecondary,
                )
            }
        }
    }
    // The confirm button appears only when several students may be chosen and a callback exists.
    if (multiSelect && onConfirm != null) {
        TmButton("确定", onConfirm, Modifier.fillMaxWidth(), size = ButtonSize.L, loading = busy)
    }
}
