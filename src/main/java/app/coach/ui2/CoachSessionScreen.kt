/*
 * Renders a coach's view of one class session from the uiState of CoachSessionViewModel: a top
 * bar, the session header with its participant list, a bottom action bar, and a set of sheets and
 * dialogs whose visibility follows fields of that state. Every user action goes straight to a
 * view-model method. The screen itself keeps only the last non-null update draft, remove target
 * and attendance state, so that sheets keep their content while closing. Until a session is loaded
 * it shows an error view if an error exists, otherwise a skeleton. state.busy names the single
 * pending action and is used to disable controls or show a spinner on them.
 */
package app.coach.ui2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import app.coach.ClassRosterStudent
import app.coach.ClassSessionBrief
import app.coach.CoachStudentBrief
import app.navigation3.MessageHost
import app.navigation3.NavActions
import app.theme.LocalTmColors
import app.format.LocalTmTypography
import app.format.numericStyle as tabularNumbers
import app.theme.Spacing
import app.ui.attendance.AttendanceSheet
import app.ui.common2.CollectSessionEvents
import app.ui.common2.ErrorView
import app.ui.common2.LoadingSkeleton
import app.ui.common2.RefreshOnResume
import app.ui.common2.StudentPickerSheet
import app.ui.components.BadgeTone
import app.ui.components.ButtonSize
import app.ui.components.ButtonVariant
import app.ui.components.MoreButton
import app.circles.ui.StudentRow
import app.ui.components.TmBadge
import app.ui.components.TmBottomSheet
import app.ui.components.TmButton
import app.ui.components.ConfirmDialog
import app.ui.components.FormTextField
import app.ui.components.TmDivider
import app.ui.components.TmTopBar
import app.ui.components.ClassFormatter.attendanceLabel
import app.ui.components.ClassFormatter.joinNonBlank
import app.ui.components.rememberLastNonNull
import app.ui.components.ClassFormatter.statusBadge as sessionBadge
import app.ui.components.ClassFormatter.weekdayLabel
import app.ui.map.VenueMapPicker
import app.map.openMapNavigation
import app.ui.modifier.tmClickable
import com.cyrovia.app.feature.coach.CoachSessionViewModel
import coachui.PendingAction
import java.time.ZoneId

/**
 * Roster statuses that appear in the main participant list. Students with any other status in
 * roster.students are dropped by ParticipantsSection.
 */
val ROSTER_ACTIVE_STATUSES = setOf("joined", "leave", "not_on_roster")

@Composable
fun CoachSessionScreen(
    navActions: NavActions,
    parentNavActions: NavActions,
    messageHost: MessageHost,
    viewModel: CoachSessionViewModel = viewModel(),
) {
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, so the
    // screen does not recompose from state changes while it is in the background.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    val events = viewModel.events
    // Remembering the lambda with messageHost as key keeps one callback instance across
    // recompositions. CollectSessionEvents gets a new argument only when the host changes.
    val onMessage = remember(messageHost) { { message: String -> messageHost.show(message) } }
    CollectSessionEvents(events, navActions, parentNavActions, onMessage)
    RefreshOnResume(viewModel::refreshSilently)

    val session = state.session()
    // The overflow menu is offered only when a session is loaded and the state reports it as
    // upcoming.
    val showMenu = session != null && state.isUpcoming()

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(LocalTmColors.current.background),
    ) {
        TmTopBar(
            title = "一节课",
            navActions = navActions,
            actions = {
                if (showMenu) {
                    MoreButton(onClick = viewModel::openMenu)
                }
            },
        )

        // weight(1f) gives the content all the height left after the top bar and the action bar,
        // which keeps the action row pinned to the bottom.
        val contentModifier = Modifier.weight(1f).fillMaxWidth()
        // An error replaces the content only while no session is loaded. Once a session is shown,
        // a later error leaves it on screen.
        if (session == null && state.error != null) {
            ErrorView(
                state.error.orEmpty(),
                viewModel::retry,
                contentModifier,
            )
        } else if (session == null) {
            LoadingSkeleton(contentModifier, 2)
        } else {
            ParticipantsSection(state, session, viewModel, contentModifier)
            SessionActions(state, viewModel)
        }
    }

    // All menu entries are disabled while any action is pending, that is, while busy is non-null.
    SessionMenu(
        visible = state.showMenu,
        enabled = !(state.busy != null),
        onDismiss = viewModel::closeMenu,
        onUpdate = viewModel::openUpdate,
        onCancel = viewModel::requestCancel,
        onRemove = viewModel::openRemovePicker,
    )

    // The dialog body repeats the session header above a reason field limited to CANCEL_REASON_MAX
    // characters. The spinner shows only while busy is the Cancel action.
    ConfirmDialog(
        visible = state.showCancel,
        title = "取消这节课",
        confirmText = "取消这节课",
        onConfirm = viewModel::confirmCancel,
        onDismiss = viewModel::dismissCancel,
        message = "会通知名单里的学员，不扣守约分",
        dismissText = "再想想",
        destructive = true,
        loading = state.busy == PendingAction.Cancel,
        content = {
            state.session()?.let { SessionInfo(it) }
            FormTextField(state.cancelReason, viewModel::setCancelReason, Modifier.fillMaxWidth(), label = "取消原因", maxLength = CoachSessionViewModel.CANCEL_REASON_MAX)
        },
    )

    // Keeps the last draft while the sheet animates out
    val updateDraft = rememberLastNonNull(state.update)
    // Visibility follows state.update, but the form gets the remembered draft. When update turns
    // null the sheet starts hiding while the form still shows its last values.
    UpdateSessionDialog(
        visible = state.update != null,
        draft = updateDraft,
        updating = state.busy == PendingAction.Update,
        viewModel = viewModel,
    )

    // The map picker needs a draft. A latitude or longitude missing from the draft is passed as
    // 0.0.
    if (state.showUpdateMap && updateDraft != null) {
        VenueMapPicker(
            updateDraft.latitude ?: 0.0,
            updateDraft.longitude ?: 0.0,
            viewModel::closeUpdateMap,
            viewModel::onUpdateMapConfirmed,
            viewModel::searchVenues,
            viewModel::locate,
        )
    }

    // Only students whose status is "joined" can be removed. Each becomes a CoachStudentBrief
    // built from the roster fields, with the other constructor arguments set to null or an empty
    // list, and a missing balance counted as 0.
    val removableStudents = state.roster?.students.orEmpty()
        .filter { it.rosterStatus == "joined" }
        .map { student ->
            CoachStudentBrief(
                student.studentId,
                student.displayName,
                null,
                student.avatar,
                student.claimed,
                null,
                student.billing,
                student.balance ?: 0,
                null,
                null,
                emptyList(),
                null,
                null,
                null,
            )
        }
    // With no preselection and dismissOnPick set, picking one student closes the sheet and passes
    // that student to pickRemove.
    StudentPickerSheet(
        visible = state.showRemovePicker,
        title = "移出学员",
        students = removableStudents,
        loading = false,
        selectedIds = emptySet(),
        onPick = viewModel::pickRemove,
        mode = PickerMode.Remove,
        onDismiss = viewModel::closeRemovePicker,
        emptyText = "名单里没有可以移出的学员",
        dismissOnPick = true,
    )

    // The title reads from the remembered target, so the student's name stays in the title while
    // the dialog fades out after removeTarget is cleared.
    val removeTarget = rememberLastNonNull(state.removeTarget)
    ConfirmDialog(
        visible = state.removeTarget != null,
        title = "移出${removeTarget?.displayName.orEmpty()}？",
        confirmText = "移出",
        onConfirm = viewModel::confirmRemove,
        onDismiss = viewModel::dismissRemove,
        message = "不会通知被移出的学员，有候补会自动递补",
        dismissText = "再想想",
        destructive = true,
        loading = state.busy == PendingAction.Remove,
    )

    // The same remember-last pattern applies here: visibility uses the live attendance state, and
    // the sheet draws the last non-null one.
    val attendance = rememberLastNonNull(state.attendance)
    AttendanceSheet(
        state.attendance != null,
        attendance,
        AttendanceSheetActions(
            viewModel::closeAttendance,
            viewModel::setAttendance,
            viewModel::allPresent,
            viewModel::openAddStudent,
            viewModel::submitAttendance,
            viewModel::writeFeedbackFromResult,
            viewModel::closeAttendance,
        ),
    )

    // The add-student picker is open while attendance.adding is non-null. Its list and loading
    // flag come from the remembered picker state, with loading defaulting to false.
    val picker = rememberLastNonNull(state.attendance?.adding)
    val pickerVisible = state.attendance?.adding != null
    // IDs of students already in the attendance rows are passed as excludedIds, so the picker
    // never offers them a second time.
    val existingIds = state.attendance?.rows.orEmpty().map { it.studentId }.toSet()
    StudentPickerSheet(
        visible = pickerVisible,
        title = "加一个学员",
        students = picker?.students.orEmpty(),
        loading = picker?.loading ?: false,
        selectedIds = emptySet(),
        onPick = viewModel::addStudent,
        mode = PickerMode.Add,
        onDismiss = viewModel::closeAddStudent,
        emptyText = "学员都已经在这节课里了",
        dismissOnPick = true,
        searchable = true,
        excludedIds = existingIds,
        onCandidatesLoaded = viewModel::pickerCandidates,
    )
}

/**
 * Bottom action bar. It holds an optional feedback button next to one primary button, which is
 * chosen from the session and the current time.
 */
@Composable
fun SessionActions(
    state: CoachSessionUiState,
    viewModel: CoachSessionViewModel,
) {
    val session = state.session()
    // ErrorMessages.sessionAction picks the primary action from the session and state.nowMillis.
    // With no session the action is None.
    val action = if (session != null) ErrorMessages.sessionAction(session, state.nowMillis) else SessionAction.None

    // When there is no primary action and attendance can't be modified, no bar is drawn at all, so
    // the participant list gets the full height.
    if (action == SessionAction.None && !state.canModifyAttendance()) return

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(LocalTmColors.current.surface),
    ) {
        TmDivider()
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = Spacing.screen, vertical = Spacing.sm),
            horizontalArrangement = Arrangement.spacedBy(Spacing.sm),
        ) {
            // Each button takes weight(1f). With both present they split the row in half; a single
            // button fills the whole row.
            if (state.canModifyAttendance()) {
                TmButton(
                    text = "写点评",
                    onClick = viewModel::writeFeedback,
                    modifier = Modifier.weight(1f),
                    variant = ButtonVariant.Tonal,
                )
            }
            when (action) {
                // The spinner appears only while the pending action is Share, not for other busy
                // actions.
                SessionAction.Share -> TmButton(
                    text = "分享到微信群",
                    onClick = viewModel::shareToWeChat,
                    modifier = Modifier.weight(1f),
                    loading = state.busy == PendingAction.Share,
                )
                // Confirm and Modify both open the attendance sheet; only the button label
                // differs.
                SessionAction.Confirm -> TmButton(
                    text = "确认到课",
                    onClick = viewModel::openAttendance,
                    modifier = Modifier.weight(1f),
                )
                SessionAction.Modify -> TmButton(
                    text = "修改到课",
                    onClick = viewModel::openAttendance,
                    modifier = Modifier.weight(1f),
                )
                SessionAction.None -> {}
                else -> {}
            }
        }
    }
}

/**
 * Scrollable body: the session header, then the filtered roster, then the waitlist, each row built
 * with ParticipantRow.
 */
@Composable
fun ParticipantsSection(
    state: CoachSessionUiState,
    session: ClassSessionBrief,
    viewModel: CoachSessionViewModel,
    modifier: Modifier,
) {
    val students = state.roster?.students.orEmpty()
    val waitlist = state.roster?.waitlist.orEmpty()
    LazyColumn(
        modifier = modifier,
        contentPadding = PaddingValues(horizontal = Spacing.screen, vertical = Spacing.md),
        verticalArrangement = Arrangement.spacedBy(Spacing.md),
    ) {
        item { SessionInfo(session) }
        // Roster rows get a leave toggle only while the session is upcoming. Any pending action
        // puts every toggle into its loading state.
        items(students.filter { it.rosterStatus in ROSTER_ACTIVE_STATUSES }) { student ->
            ParticipantRow(
                student = student,
                canToggleLeave = state.isUpcoming(),
                busy = (state.busy != null),
                onToggleLeave = { viewModel.toggleLeave(student) },
            )
        }
        // Waitlist rows come after the roster and are read-only: no leave toggle, and a no-op
        // callback.
        items(waitlist) { student ->
            ParticipantRow(
                student = student,
                canToggleLeave = false,
                busy = (state.busy != null),
                onToggleLeave = {},
            )
        }
    }
}

/**
 * One participant line: the student's identity on the left, and on the right a column of status
 * badges plus an optional leave toggle.
 */
@Composable
fun ParticipantRow(
    student: ClassRosterStudent,
    canToggleLeave: Boolean,
    busy: Boolean,
    onToggleLeave: () -> Unit,
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        StudentRow(
            student.displayName,
            student.avatar,
            student.claimed,
            Modifier.weight(1f),
        )
        Column(
            modifier = Modifier.padding(end = Spacing.lg),
            verticalArrangement = Arrangement.spacedBy(Spacing.xs),
            horizontalAlignment = Alignment.End,
        ) {
            // Students with status "not_on_roster" are marked as drop-ins in addition to their
            // other badges.
            if (student.rosterStatus == "not_on_roster") {
                TmBadge("临时来上课", tone = BadgeTone.Neutral)
            }
            // An attendance label takes priority over the leave badge. The leave badge appears
            // only when there is no label and no toggle, because the toggle's own text already
            // shows the leave state.
            val label = attendanceLabel(student.attendance)
            if (label != null) {
                TmBadge(
                    label,
                    tone = when (student.attendance) {
                        "attended" -> BadgeTone.Green
                        "absent" -> BadgeTone.Danger
                        else -> BadgeTone.Neutral
                    },
                )
            } else if (student.rosterStatus == "leave" && !canToggleLeave) {
                TmBadge("已请假", tone = BadgeTone.Neutral)
            }
            if (student.feedbackWritten) {
                TmBadge("已写点评", tone = BadgeTone.Neutral)
            }
            // The toggle reads "cancel leave" for a student on leave and "leave" for everyone
            // else, and both call the same onToggleLeave.
            if (canToggleLeave) {
                TmButton(
                    text = if (student.rosterStatus == "leave") "取消请假" else "请假",
                    onClick = onToggleLeave,
                    variant = ButtonVariant.Tonal,
                    size = ButtonSize.S,
                    loading = busy,
                )
            }
        }
    }
}

/**
 * Session header: a time line with a status badge, the title, and the venue, which becomes a tap
 * target for map navigation when coordinates allow it.
 */
@Composable
fun SessionInfo(session: ClassSessionBrief) {
    val colors = LocalTmColors.current
    val typography = LocalTmTypography.current
    val context = LocalContext.current
    Column(verticalArrangement = Arrangement.spacedBy(Spacing.xs)) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(Spacing.sm),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Start and end times are shown in the device's default time zone.
            val zoneId = ZoneId.systemDefault()
            val start = ErrorMessages.parseInstant(session.startTime)?.atZone(zoneId)
            // If the start time can't be parsed, the time line is left blank. If only the end
            // fails to parse, the line shows the date, weekday and start time without the dash and
            // end time.
            val time = if (start == null) {
                null
            } else {
                val end = ErrorMessages.parseInstant(session.endTime)?.atZone(zoneId)
                var text = "${start.monthValue}月${start.dayOfMonth}日 ${weekdayLabel(start.dayOfWeek)}" +
                    " " + start.format(SessionTimeFormatter)
                if (end != null) {
                    text = text + "–" + end.format(SessionTimeFormatter)
                }
                text
            }
            Text(
                text = time ?: "",
                modifier = Modifier.weight(1f),
                color = colors.textSecondary,
                style = tabularNumbers(typography.caption),
            )
            // sessionBadge may return null for some status and confirmState combinations, and then
            // no badge is shown.
            val badge = sessionBadge(session.status, session.confirmState)
            if (badge != null) {
                TmBadge(badge.text, tone = badge.tone)
            }
        }
        // A null or blank title falls back to the generic session label, limited to two lines with
        // an ellipsis.
        Text(
            text = session.title?.takeIf { it.isNotBlank() } ?: "一节课",
            color = colors.textPrimary,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
            style = typography.title,
        )
        // With no venue text from joinNonBlank, the whole venue line is left out.
        val venue = joinNonBlank(session.venueName, session.district)
        if (venue != null) {
            val latitude = session.latitude
            val longitude = session.longitude
            // Only offer navigation when the venue has real coordinates
            val navigable = latitude != null && longitude != null && (latitude != 0.0 || longitude != 0.0)
            Text(
                text = if (navigable) "$venue ›" else venue,
                modifier = if (navigable && latitude != null && longitude != null) {
                    Modifier.tmClickable(
                        onClick = { openMapNavigation(context, latitude, longitude, venue) },
                        onClickLabel = "导航到球场",
                    )
                } else {
                    Modifier
                },
                color = if (navigable) colors.textPrimary else colors.textSecondary,
                style = typography.body,
            )
        }
    }
}

/**
 * Overflow sheet with three entries, each forwarding to its callback. A single enabled flag
 * controls all three together.
 */
@Composable
fun SessionMenu(
    visible: Boolean,
    enabled: Boolean,
    onDismiss: () -> Unit,
    onUpdate: () -> Unit,
    onCancel: () -> Unit,
    onRemove: () -> Unit,
) {
    TmBottomSheet(
        visible = visible,
        onDismiss = onDismiss,
    ) {
        Column {
            TmButton("改时间地点", onUpdate, enabled = enabled)
            TmButton("移出学员", onRemove, enabled = enabled)
            TmButton("取消这节课", onCancel, enabled = enabled)
        }
    }
}

/**
 * Bottom sheet for editing time and place. It can't be dismissed while an update is in flight.
 */
@Composable
fun UpdateSessionDialog(
    visible: Boolean,
    draft: SessionUpdateDraft?,
    updating: Boolean,
    viewModel: CoachSessionViewModel,
) {
    TmBottomSheet(
        visible = visible,
        onDismiss = viewModel::closeUpdate,
        title = "改时间地点",
        dismissible = !updating,
    ) {
        // The form is drawn only with a draft. The caller passes the last non-null draft, so the
        // form stays filled while the sheet closes.
        if (draft != null) {
            UpdateSessionForm(draft, updating, viewModel)
        }
    }
}
