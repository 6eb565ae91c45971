/*
 * Adds the student search rows to a lazy list, one StudentSearchItemContent per student, then a
 * single footer item. The same list, paging state and view model go to every row and to the
 * footer, so the rows' load-more requests and the footer read one shared state.
 */
package app.coach.ui2

import app.coach.CoachStudentBrief
import com.cyrovia.app.feature.coach.StudentSearchViewModel
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.MutableState

fun androidx.compose.foundation.lazy.LazyListScope.StudentSearchListContent(
    items: ArrayList<CoachStudentBrief>,
    pagedItems: MutableState<StudentSearchState>,
    viewModel: StudentSearchViewModel,
    readOnly: Boolean,
    onItemClick: (String) -> Unit,
    onToggle: (String) -> Unit,
    selectedIds: Set<String>,
    showEmpty: Boolean,
) {
    // Rows are keyed by studentId, and lazy list keys must be unique, so each id may appear only
    // once in items.
    itemsIndexed(items, key = { _, student -> student.studentId }) { index, _ ->
        StudentSearchItemContent(
            items = items,
            pagedItems = pagedItems,
            viewModel = viewModel,
            index = index,
            readOnly = readOnly,
            onItemClick = onItemClick,
            onToggle = onToggle,
            selectedIds = selectedIds,
        )
    }
    // The footer is always added after the rows, even when items is empty, and it gets showEmpty
    // to decide what to show.
    item {
        StudentSearchListFooter(
            items = items,
            showEmpty = showEmpty,
            viewModel = viewModel,
            pagedItems = pagedItems,
        )
    }
}
