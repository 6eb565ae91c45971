/*
 * Draws one student row in a lazy list as a card plus, when editable, a selection toggle. It also
 * starts the next page load when the row is near the end of the list. In read-only mode a tap
 * opens the student. Otherwise a tap toggles the student's selection by id.
 */
package app.coach.ui2

import app.coach.CoachStudentBrief
import app.ui.ExerciseCard
import app.ui.SelectionToggle
import com.cyrovia.app.feature.coach.StudentSearchViewModel
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

@Composable
fun androidx.compose.foundation.lazy.LazyItemScope.StudentSearchItemContent(
    items: ArrayList<CoachStudentBrief>,
    pagedItems: MutableState<StudentSearchState>,
    viewModel: StudentSearchViewModel,
    index: Int,
    readOnly: Boolean,
    onItemClick: (String) -> Unit,
    onToggle: (String) -> Unit,
    selectedIds: Set<String>,
) {
    val item = items[index]
    // close to the end of the list: request the next page
    if (index >= items.size - 3) {
        // Keyed on cursor and index, so the effect runs again only when a new page moves the
        // cursor or the row shows a different index.
        LaunchedEffect(pagedItems.value.cursor, index) { viewModel.loadMore() }
    }
    Row(verticalAlignment = Alignment.CenterVertically) {
        ExerciseCard(
            title = item.displayName,
            subtitle = item.status,
            modifier = Modifier.weight(1f),
            level = item.level,
            avatarUrl = item.avatarUrl,
            selected = item.active,
            onClick = { if (readOnly) onItemClick(item.studentId) else onToggle(item.studentId) }
        )
        if (!readOnly) {
            SelectionToggle(
                label = if (item.studentId in selectedIds) "已选" else "选择",
                checked = item.studentId in selectedIds,
                onCheckedChange = { onToggle(item.studentId) },
            )
        }
    }
}
