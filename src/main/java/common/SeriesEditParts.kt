package common

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import app.coach.CoachStudentBrief
import app.coach.ui2.CoachEvent
import app.coach.ui2.Toast
import app.format.LocalTmTypography
import app.theme.LocalAppColors
import app.ui.components.LocalToastState
import app.ui.components.TmBottomSheet
import app.ui.components.TmButton
import app.ui.components.TmListItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/** The series form's events: a message shows as the app's toast; leaving (after a save too) goes to [onBack]. */
@Composable
fun CollectSeriesEditEvents(events: Flow<CoachEvent>, onBack: () -> Unit, onSave: () -> Unit, onCreated: (String) -> Unit) {
    val toast = LocalToastState.current
    val back by rememberUpdatedState(onBack)
    LaunchedEffect(events) {
        events.collect { event ->
            when (event) {
                is Toast -> launch { toast?.load(event.message) }
                is CoachEvent.NavigateBack -> { event.message?.let { launch { toast?.load(it) } }; back() }
                else -> {}
            }
        }
    }
}

/** A note under a form field, in the error colour when [isError]. */
@Composable
fun FormHint(text: String, isError: Boolean) {
    val colors = LocalAppColors.current
    Text(text, color = if (isError) colors.danger else colors.textSecondary, style = LocalTmTypography.current.caption)
}

/** A sheet listing students to pick ([selectedIds] checked); [onConfirm] takes the picks. */
@Composable
fun PickerSheet(
    show: Boolean,
    title: String,
    options: List<CoachStudentBrief>,
    loading: Boolean,
    selectedIds: Set<String>,
    onSelect: (String) -> Unit,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
    emptyText: String,
    multiSelect: Boolean,
) {
    TmBottomSheet(show, onDismiss, title = title) {
        if (options.isEmpty() && !loading) FormHint(emptyText, isError = false)
        options.forEach { student ->
            TmListItem(student.displayName, { onSelect(student.studentId); if (!multiSelect) onConfirm() }, selectable = true, selected = student.studentId in selectedIds)
        }
        TmButton("确定", onConfirm, Modifier.fillMaxWidth())
    }
}
