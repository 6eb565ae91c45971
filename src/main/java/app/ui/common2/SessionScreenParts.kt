package app.ui.common2

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.coach.CoachStudentBrief
import app.coach.ui2.BackToMe
import app.coach.ui2.CoachEvent
import app.coach.ui2.OpenFeedback
import app.coach.ui2.PickerMode
import app.coach.ui2.StudentSelectSheet
import app.coach.ui2.Toast
import app.navigation3.NavActions
import app.ui.components.FormTextField
import app.ui.components.TmBottomSheet
import components.ErrorPlaceholder
import kotlinx.coroutines.flow.Flow
import routing.AppLinkRoutes

/**
 * Runs a coach screen's one-off events: a message goes to [onMessage]; going back pops with [navActions], going
 * back to 我的 runs [parentNavActions], each after its message; writing feedback opens the feedback form for the
 * session's students.
 */
@Composable
fun CollectSessionEvents(events: Flow<CoachEvent>, navActions: NavActions, parentNavActions: NavActions, onMessage: (String) -> Unit) {
    val message by rememberUpdatedState(onMessage)
    LaunchedEffect(events, navActions, parentNavActions) {
        events.collect { event ->
            when (event) {
                is Toast -> message(event.message)
                is CoachEvent.NavigateBack -> { event.message?.let(message); navActions() }
                is BackToMe -> { event.message?.let(message); parentNavActions() }
                is OpenFeedback -> navActions.navController.navigate(
                    "coach/feedback/new?matchId=" + AppLinkRoutes.encodeUrlComponent(event.matchId) +
                        "&students=" + AppLinkRoutes.encodeUrlComponent(event.studentIds.joinToString(",")),
                )
                else -> {}
            }
        }
    }
}

/** Calls [onResume] each time the screen comes back to the foreground (UiUtils' OnLifecycleResume). */
@Composable
fun RefreshOnResume(onResume: () -> Unit) = UiUtils.OnLifecycleResume(onResume, currentComposer, 0)

/** A failed load in the place of a screen's content: [message] and 重试. */
@Composable
fun ErrorView(message: String, onRetry: () -> Unit, modifier: Modifier = Modifier) {
    Box(modifier, contentAlignment = Alignment.Center) {
        ErrorPlaceholder("加载失败", message, null, onRetry)
    }
}

/** [count] grey rows while a screen's content loads (UiUtils' SkeletonList). */
@Composable
fun LoadingSkeleton(modifier: Modifier = Modifier, count: Int = 3) = UiUtils.SkeletonList(modifier, count, currentComposer, 0, 0)

/**
 * A sheet listing [students] (less [excludedIds]) to pick one from (StudentSelectSheet's list): [onPick] gets the
 * student's id, then the sheet closes when [dismissOnPick]. [searchable] adds a name filter. The caller loads the
 * students; [onCandidatesLoaded] is for a caller whose sheet loads them itself, which this one doesn't. Both [mode]s
 * (adding or removing the picked student) list the students alike.
 */
@Composable
fun StudentPickerSheet(
    visible: Boolean,
    title: String,
    students: List<CoachStudentBrief>,
    loading: Boolean,
    selectedIds: Set<String>,
    onPick: (String) -> Unit,
    mode: PickerMode,
    onDismiss: () -> Unit,
    emptyText: String,
    dismissOnPick: Boolean,
    searchable: Boolean = false,
    excludedIds: Set<String> = emptySet(),
    onCandidatesLoaded: (List<CoachStudentBrief>) -> Unit = {},
) {
    TmBottomSheet(visible, onDismiss, title = title) {
        var query by remember { mutableStateOf("") }
        if (searchable) FormTextField(query, { query = it }, Modifier.fillMaxWidth(), placeholder = "搜索学员姓名")
        val shown = students.filter { it.studentId !in excludedIds && (query.isBlank() || query.trim() in it.displayName) }
        // showSelection: a single pick, with no marks and no submit bar.
        StudentSelectSheet(loading, shown, if (query.isBlank()) emptyText else "没有找到这个学员", true, selectedIds, title, false, {}, { student ->
            onPick(student.studentId)
            if (dismissOnPick) onDismiss()
        })(this, currentComposer, 0)
    }
}
