/*
 * Renders the two-step form that creates or edits a coach's course series and forwards every user
 * action to CoachSeriesEditViewModel, which owns all state. SeriesEditContent collects the view
 * model's uiState, then shows a loading or error view or the current step's fields with a bottom
 * button that calls next or submit. It also collects the view model's one-off events to invoke the
 * navigation callbacks. The map picker, time sheet, confirm dialog and student picker are layered
 * after the main column, and each one's visibility is read from the same state object. The section
 * composables take the state and the model and place cards that read from and write back to them.
 */
package app.coach.ui2

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.lifecycle.viewmodel.compose.viewModel
import com.cyrovia.app.feature.coach.CoachSeriesEditViewModel
import common.CollectSeriesEditEvents
import app.ui.common2.ErrorView as ErrorState
import common.FormHint
import app.ui.components.TmFormField as FormSection
import app.ui.common2.LoadingSkeleton as LoadingIndicator
import common.PickerSheet
import app.ui.components.ConfirmDialog
import app.ui.components.PrimaryButton
import components.StepIndicator
import app.ui.components.SwitchRow
import app.ui.components.TmBottomSheet
import app.ui.components.TmDivider
import components.TopBar
import app.ui.components.rememberLastNonNull
import app.ui.components.ClassFormatter.weekdayLabel
import app.ui.modifier.tmClickable
import java.time.LocalDate
import app.theme.AppLocals.LocalColors
import app.theme.LocalReduceMotion
import app.theme.LocalTypography
import app.theme.TmDimens
import app.format.TmShapes
import app.ui.theme.withTabularNumbers
import app.format.Dimens
import app.theme.TmTextStyle
import app.ui.map.VenueMapPicker as VenuePicker

/**
 * Used as the fixed width of each DateLabel; the width is the sum of two TmTextStyle values.
 */
val sectionSpacing = (TmTextStyle.chipBase + TmTextStyle.chipInset)

@Composable
fun SeriesEditContent(
    onBack: () -> Unit,
    onSave: () -> Unit,
    onCreated: (String) -> Unit,
    model: CoachSeriesEditViewModel = viewModel(),
) {
    // Every new uiState emission recomposes the screen, so all rendering below reads from this
    // single snapshot.
    val state by model.uiState.collectAsState()

    // Navigation callbacks run only when the view model emits an event. onCreated is wrapped in a
    // remember keyed on onCreated, so the passed lambda keeps its identity across recompositions
    // until the caller supplies a new one.
    CollectSeriesEditEvents(
        events = model.events,
        onBack = onBack,
        onSave = onSave,
        onCreated = remember(onCreated) { { seriesId: String -> onCreated(seriesId) } },
    )

    // System back goes to model.back(), just as the top bar's back does, so both paths behave the
    // same; onBack itself is reached only through the event collector above.
    BackHandler(onBack = { model.back() })

    val colors = LocalColors.current
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colors.background)
            .systemBarsPadding(),
    ) {
        TopBar(
            title = if (state.editing) "编辑课程" else "新建课程",
            onBack = { model.back() },
        )

        // Step labels come from each SeriesEditStep's byte value and the highlight uses the step's
        // ordinal, so the enum's declaration order is the visual order.
        StepIndicator(
            steps = SeriesEditStep.entries.map { it.byte },
            currentIndex = state.step.ordinal,
        )

        // weight(1f) gives the step content all height left between the step indicator and the
        // bottom button.
        val contentModifier = Modifier.weight(1f).fillMaxWidth()

        // Step content, or the loading / error state of an existing series
        when {
            // Loading is checked before loadError, so a retry that is in progress shows the
            // skeleton even while an old error is still set.
            state.loading -> {
                LoadingIndicator(modifier = contentModifier, count = 2)
            }
            state.loadError != null -> {
                // The fallback to an empty string is needed because loadError is read from a
                // delegated state value, which Kotlin cannot smart-cast after the null check.
                ErrorState(message = state.loadError ?: "", onRetry = { model.retry() }, modifier = contentModifier)
            }
            else -> {
                // The reduce-motion flag is read here in composable scope because transitionSpec
                // is not a composable lambda and cannot read composition locals itself.
                val reduceMotion = LocalReduceMotion.current
                AnimatedContent(
                    targetState = state.step,
                    modifier = contentModifier,
                    transitionSpec = {
                        if (reduceMotion) {
                            EnterTransition.None togetherWith ExitTransition.None
                        } else {
                            fadeIn() togetherWith fadeOut()
                        }
                    },
                    label = "tmCoachSeriesStep",
                ) { step ->
                    SectionContainer {
                        when (step) {
                            // Any step other than PeopleRules falls through to the basic info
                            // fields.
                            SeriesEditStep.PeopleRules -> RegistrationRules(state, model)
                            else -> BasicInfoSection(state, model)
                        }
                    }
                }

                // Navigation buttons
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(colors.surface),
                ) {
                    TmDivider()
                    // The label and the action both key on PeopleRules: on that last step the
                    // button submits, and on earlier steps it advances. The button sits in the
                    // else branch, so it is absent while loading or on a load error.
                    PrimaryButton(
                        text = when (state.step) {
                            SeriesEditStep.PeopleRules -> if (state.editing) "保存" else "完成"
                            else -> "下一步"
                        },
                        onClick = if (state.step == SeriesEditStep.PeopleRules) model::submit else model::next,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = Dimens.ScreenPadding, vertical = Dimens.Small),
                        loading = state.submitting,
                    )
                }
            }
        }
    }

    // Map picker
    if (state.showMap) {
        // The pickers and dialogs are drawn after the main column, so they compose on top of the
        // form rather than inside its layout.
        VenuePicker(
            latitude = state.form.latitude,
            longitude = state.form.longitude,
            onDismiss = { model.closeMap() },
            onConfirmed = { latitude, longitude, name ->
                model.onMapConfirmed(latitude, longitude, name)
            },
            onSearch = model::searchVenues,
            onLocate = model::locate,
        )
    }

    // Time picker
    StartTimeField(
        show = state.showTimeSheet,
        hour = state.form.startHour,
        minute = state.form.startMinute,
        onTime = { hh, mm -> model.setTime(hh, mm) },
        onClose = { model.closeTimeSheet() },
    )

    // Whether a time change also applies to the next session
    ConfirmDialog(
        visible = state.showApplyDialog,
        title = "下一节也按新的来吗？",
        confirmText = "下一节也改",
        onConfirm = { model.answerApplyToNext(applyToNext = true) },
        onDismiss = { model.answerApplyToNext(applyToNext = false) },
        message = "选“下一节也改”会通知名单里的学员",
        dismissText = "只改以后的",
        dismissOnOutsideClick = false,
    )

    // Picker sheet for 初始学员; keeps the last picker content while the sheet closes
    val picker = rememberLastNonNull(state.picker)
    // Visibility follows state.picker directly, but the options come from the last non-null
    // picker, so the list keeps its content while the sheet animates closed after state.picker
    // becomes null.
    PickerSheet(
        show = state.picker != null,
        title = "初始学员",
        options = picker?.students ?: emptyList(),
        loading = picker?.loading ?: false,
        selectedIds = picker?.selected ?: emptySet(),
        onSelect = { id -> model.togglePick(id) },
        onConfirm = { model.confirmPicker() },
        onDismiss = { model.closePicker() },
        emptyText = "学员名单里还没有人",
        multiSelect = true,
    )
}

/**
 * Hosts the hour and minute wheel inside a bottom sheet and reports the chosen time through
 * onTime. Closing the sheet calls onClose.
 */
@Composable
fun StartTimeField(
    show: Boolean,
    hour: Int,
    minute: Int,
    onTime: (Int, Int) -> Unit,
    onClose: () -> Unit,
) {
    // Keying on show resets the wheel to the form's values each time the sheet opens or closes,
    // which drops any scroll the user did not confirm.
    val h = remember(show, hour) { mutableIntStateOf(hour) }
    // Minutes snap down to 5-minute steps
    val m = remember(show, minute) { mutableIntStateOf((minute / 5) * 5) }
    TmBottomSheet(
        visible = show,
        onDismiss = onClose,
        title = "开始时间",
    ) {
        TimeWheel(hourState = h, minuteState = m, onConfirm = onTime)
    }
}

/**
 * A date chip that acts as a radio button: the selected chip inverts its colours and announces its
 * selected state to accessibility services.
 */
@Composable
fun DateLabel(
    date: LocalDate,
    today: LocalDate,
    isSelected: Boolean,
    onClick: () -> Unit,
) {
    val colors = LocalColors.current
    // Today and the next day get fixed relative labels, and every other date shows its weekday; if
    // today is a Monday, the following Wednesday gets weekdayLabel(WEDNESDAY).
    val weekday = when {
        date == today -> "今天"
        date == today.plusDays(1) -> "明天"
        else -> {
            weekdayLabel(date.dayOfWeek)
        }
    }
    Column(
        modifier = Modifier
            .tmClickable(onClick = onClick, role = Role.RadioButton)
            .semantics { selected = isSelected }
            .width(sectionSpacing)
            .clip(TmShapes.small)
            .background(if (isSelected) colors.textPrimary else colors.surface)
            .border(TmDimens.borderThin, if (isSelected) colors.textPrimary else colors.line, TmShapes.small)
            .padding(vertical = Dimens.Small),
        verticalArrangement = Arrangement.spacedBy(TmDimens.gapTiny),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = weekday,
            color = if (isSelected) colors.background else colors.textPrimary,
            style = LocalTypography.current.label,
        )
        // Month and day are written without zero-padding, for example March 7 becomes "3/7".
        // Tabular numbers keep the digits equally wide from chip to chip.
        val dateStr = "${date.monthValue}/${date.dayOfMonth}"
        Text(
            text = dateStr,
            color = if (isSelected) colors.background else colors.textSecondary,
            maxLines = 1,
            style = withTabularNumbers(LocalTypography.current.caption),
        )
    }
}

/**
 * Shows the error message stored under key in state.errors and renders nothing when that key has
 * no entry.
 */
@Composable
fun FieldHint(
    state: CoachSeriesEditUiState,
    key: String,
) {
    val msg = state.errors[key]
    if (msg != null) {
        FormHint(text = msg, isError = true)
    }
}

@Composable
fun SelectableItem(
    label: String,
    value: String,
    isSelected: Boolean,
    enabled: Boolean,
    onClick: () -> Unit,
    modifier: Modifier,
) {
    val colors = LocalColors.current
    Column(
        modifier = modifier
            .alpha(if (!enabled && !isSelected) 0.4f else 1f)
            .tmClickable(onClick = onClick, enabled = enabled, role = Role.RadioButton)
            .semantics { selected = isSelected }
            .clip(TmShapes.medium)
            .background(colors.surface)
            .border(
                if (isSelected) TmDimens.borderThick else TmDimens.borderThin,
                if (isSelected) colors.textPrimary else colors.line,
                TmShapes.medium,
            )
            .padding(Dimens.Medium),
        verticalArrangement = Arrangement.spacedBy(Dimens.XSmall),
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = label,
                modifier = Modifier.weight(1f),
                color = colors.textPrimary,
                style = LocalTypography.current.body,
            )
            if (isSelected) {
                Icon(
                    imageVector = Icons.Filled.Check,
                    contentDescription = null,
                    modifier = Modifier.size(TmDimens.iconSmall),
                    tint = colors.textPrimary,
                )
            }
        }
        Text(
            text = value,
            color = colors.textSecondary,
            style = LocalTypography.current.caption,
        )
    }
}

/**
 * Second-step fields. The options shown depend on form.isRosterRestricted() and on whether an
 * existing series is being edited.
 */
@Composable
fun RegistrationRules(
    state: CoachSeriesEditUiState,
    model: CoachSeriesEditViewModel,
) {
    val form = state.form

    // 报名方式
    FormSection(label = "报名方式") {
        PayModeCard(
            state = state,
            form = form,
            model = model,
        )
    }

    // 学员上限
    FormSection(label = "学员上限") {
        MaxPlayersCard(
            form = form,
            model = model,
            state = state,
        )
    }

    // 扣课节数
    FormSection(label = "每节扣几节") {
        DeductCountCard(
            form = form,
            model = model,
            state = state,
        )
    }

    // Leave deadline
    if (form.isRosterRestricted()) {
        FormSection(label = "请假截止") {
            LeaveDeadlineCard(
                form = form,
                model = model,
                state = state,
            )
        }
    }

    // No-show deduction
    SwitchRow(
        title = "缺课扣课时",
        checked = form.noShowDeduct,
        onCheckedChange = { model.setNoShowDeduct(it) },
        description = "没请假也没来的，按每节扣的节数扣",
    )

    // Priority registration
    if (!form.isRosterRestricted()) {
        FormSection(label = "优先报名") {
            PriorityNoteCard(
                form = form,
                model = model,
                state = state,
            )
        }
    }

    // Per-session fee
    FormSection(label = "每节费用（选填）") {
        PerSessionFeeCard(
            form = form,
            model = model,
            state = state,
        )
    }

    // Description
    FormSection(label = "课程说明（选填）") {
        DescriptionCard(
            form = form,
            model = model,
            state = state,
        )
    }

    // Initial students, only when creating a series
    if (form.isRosterRestricted() && !state.editing) {
        FormSection(label = "初始学员（选填）") {
            InitialStudentsCard(
                state = state,
                model = model,
            )
        }
    }
}

/**
 * Scrollable wrapper for one step's sections, placed inside the weighted content area.
 */
@Composable
fun SectionContainer(
    content: @Composable ColumnScope.() -> Unit,
) {
    // Padding is applied after verticalScroll, so the padding scrolls with the content instead of
    // staying fixed at the edges.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = Dimens.ScreenPadding, vertical = Dimens.XLarge),
        verticalArrangement = Arrangement.spacedBy(Dimens.XXLarge),
    ) {
        content()
    }
}

/**
 * First-step fields: first session date, start time, duration, venue and series name, in that
 * order. Each card reads the form and writes changes back through the model.
 */
@Composable
fun BasicInfoSection(
    state: CoachSeriesEditUiState,
    model: CoachSeriesEditViewModel,
) {
    val form = state.form

    // First session date
    FormSection(label = "第一节日期") {
        FirstSessionDateCard(
            state = state,
            form = form,
            model = model,
        )
    }

    // Start time
    FormSection(label = "开始时间") {
        StartTimeCard(
            form = form,
            model = model,
            state = state,
        )
    }

    // Duration
    FormSection(label = "时长") {
        DurationCard(
            form = form,
            model = model,
            state = state,
        )
    }

    // Venue
    FormSection(label = "球场") {
        VenueCard(
            form = form,
            model = model,
            state = state,
        )
    }

    // Series name
    FormSection(label = "课程名") {
        SeriesNameCard(
            form = form,
            model = model,
            state = state,
        )
    }
}
