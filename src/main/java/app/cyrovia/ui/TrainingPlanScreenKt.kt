/*
 * Builds the training plan center screen in Compose. TrainingPlanCenterScreen collects the view
 * model's UI state, reloads the latest plan each time the screen resumes, and passes that state
 * and a bundle of callbacks to PlanContent, the settings sheet and the milestone dialog.
 * WeekSection and WeekDayGrid each parse the plan JSON and call nextTrainingDay on the completed
 * day numbers; that next day drives the header text, the progress status, the check-in button and
 * the bordered grid cell. A check-in goes from the button through PlanContent, which records the
 * day for the check-mark bounce, to the view model's completion toggle.
 */
package app.cyrovia.ui

import android.view.HapticFeedbackConstants
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import app.di.factory.NavigationAction
import app.ui.components.ButtonSize
import app.ui.components.ButtonVariant
import app.ui.components.EmptyState
import app.ui.components.PrimaryButton
import app.ui.components.SectionHeader
import app.ui.components.TmCard
import components.PullRefreshBox
import components.AppTopBar
import components.rememberIsScrolled
import components.rememberLatestNonNull
import app.theme.Spacing
import app.theme.TmMotion
import app.cyrovia.modifiers.checkInBounce
import app.cyrovia.planning.nextTrainingDay
import app.format.Dimens
import app.theme.LocalTmColors
import app.format.LocalTmTypography
import app.format.TmShapes
import app.format.numericStyle
import app.cyrovia.trainingplan.TrainingMilestoneCard
import app.cyrovia.trainingplan.TrainingPlanSettingsSheet
import checkin.todayDateString
import checkin.containsDailyCheckin
import com.cyrovia.app.data.repository.parseTrainingPlan
import com.cyrovia.app.feature.trainingplan.TrainingPlanCenterViewModel

val TrainingPlanScreenPadding = Dimens.screenPadding

/** Renders the milestone dialog. */
@Composable
fun MilestoneDialog(
    milestone: TrainingMilestone?,
    onDismiss: () -> Unit
    ) {

    // Keeps the last milestone so it can still be drawn while the dialog animates out.
    val shownMilestone = rememberLatestNonNull(milestone)

    // The transition state survives recomposition, and its target is reassigned on every pass, so
    // a non-null milestone animates the card in and a null one animates it out.
    val visibleState = remember { MutableTransitionState(false) }
    visibleState.targetState = milestone != null

    // The Dialog leaves composition only after the exit animation has settled with both states
    // false, so the card is never cut off halfway through fading out.
    if (shownMilestone == null ||
        (!visibleState.currentState && !visibleState.targetState && visibleState.isIdle)
    ) return

    // Turning off the platform default width lets TrainingMilestoneCard decide its own width.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        AnimatedVisibility(visibleState = visibleState) {
            TrainingMilestoneCard(milestone = shownMilestone, onDismiss = onDismiss)
        }
    }
}

@Composable
fun PlanContent(
    state: TrainingPlanCenterUiState, actions: TrainingPlanCenterActions,
    modifier: Modifier = Modifier
    ) {
    // The same list state feeds the LazyColumn and rememberIsScrolled, so the top bar's scrolled
    // look follows the list.
    val listState = rememberLazyListState()
    val plan = state.generatedPlan
    val view = LocalView.current
    // Checked against today's date string in the raw completed days; when true, WeekSection hides
    // the check-in button.
    val checkedInToday = containsDailyCheckin(todayDateString(), state.rawCompletedTrainingDays)
    // Kept in memory only and set only by a check-in tap, so after recreation no check mark
    // bounces until the next check-in.
    var lastCheckedDay by remember { mutableStateOf<Int?>(null) }
    Column(modifier = Modifier.fillMaxSize().background(LocalTmColors.current.background)) {
        AppTopBar(
            title = "训练计划",
            onBack = { actions.onBack() },
            scrolled = rememberIsScrolled(listState)
        )
        // The refresh spinner shows only while a plan is on screen. On a first load with no plan,
        // neither list branch runs, so the list stays empty until loading ends.
        PullRefreshBox(
            refreshing = state.isLoadingLatestPlan && plan != null,
            onRefresh = actions.onRefresh,
            modifier = Modifier.weight(1f)
        ) {
            LazyColumn(state = listState, modifier = Modifier.fillMaxSize()) {
                if (plan != null) {
                    item {
                        // Positional arguments map onto WeekSection's parameters: checkedInToday
                        // becomes selectedDay, isLoadingLatestPlan becomes currentDay,
                        // onOpenDetail becomes the card's onBack, and the lambda becomes onOpen,
                        // the check-in handler.
                        WeekSection(
                            plan,
                            state.completedTrainingDays, checkedInToday, state.isLoadingLatestPlan,
                            actions.onOpenDetail,
                            { day ->
                                view.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK)
                                // Stored before the view model call so that the next composition
                                // of WeekDayGrid bounces the check mark on this day.
                                lastCheckedDay = day
                                actions.onCheckIn(day)
                            }
                        )
                    }
                    item {
                        WeekDayGrid(plan, state.completedTrainingDays, lastCheckedDay)
                    }
                    // A new plan, or the earlier ones, with a plan on screen too.
                    item {
                        Row(Modifier.fillMaxWidth().padding(Spacing.md), horizontalArrangement = Arrangement.spacedBy(Spacing.sm)) {
                            PrimaryButton("创建我的计划", actions.onCreate, Modifier.weight(1f), variant = ButtonVariant.Tonal, size = ButtonSize.M)
                            PrimaryButton("查看历史计划", actions.onOpenList, Modifier.weight(1f), variant = ButtonVariant.Text, size = ButtonSize.M)
                        }
                    }
                } else if (!state.isLoadingLatestPlan) {
                    // No plan yet: create the first one, or look through the earlier ones.
                    item {
                        EmptyState("开始你的第一份计划", message = "选好周期、频次和训练重点，给自己排一份可以打卡的周计划", actionLabel = "创建我的计划", onAction = actions.onCreate)
                        PrimaryButton("查看历史计划", actions.onOpenList, Modifier.fillMaxWidth(), variant = ButtonVariant.Text, size = ButtonSize.M)
                    }
                }
            }
        }
    }
}

@Composable
fun TrainingPlanCenterScreen(
    model: TrainingPlanCenterViewModel = viewModel(),
    navigation: NavigationAction,
    onBack: () -> Unit, onOpen: (String) -> Unit
) {
    val uiState = model.uiState.collectAsState()
    val lifecycleOwner = LocalLifecycleOwner.current
    var showSettings by rememberSaveable { mutableStateOf(false) }
    // Set when a generation starts and cleared when it ends; the effect below uses it to tell a
    // finished generation apart from a plan that was simply loaded.
    var awaitingGeneratedPlan by remember { mutableStateOf(false) }

    // Adding the observer while the owner is already resumed replays ON_RESUME, so this also
    // performs the first load. Removing it on dispose stops reloads once the screen leaves
    // composition.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                model.loadLatestTrainingPlan()
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    val isActive = uiState.value.isGeneratingPlan
    val planId = uiState.value.generatedPlan?.id
    // Reruns when generation starts or stops, or when the plan id changes. For example, true →
    // false together with a new id closes the sheet and opens that id. If generation ends without
    // a plan, the sheet still closes but nothing opens.
    LaunchedEffect(isActive, planId) {
        val current = uiState.value
        if (current.isGeneratingPlan) {
            awaitingGeneratedPlan = true
        } else if (awaitingGeneratedPlan) {
            awaitingGeneratedPlan = false
            showSettings = false
            current.generatedPlan?.let { onOpen(it.id) }
        }
    }

    // The lambdas read uiState.value when they are invoked, not when they are built, so opening
    // the detail always uses the plan that is current at tap time.
    PlanContent(
        uiState.value,
        TrainingPlanCenterActions(
            navigation,
            model::loadLatestTrainingPlan,
            { showSettings = true },
            onBack,
            { uiState.value.generatedPlan?.let { onOpen(it.id) } },
            model::toggleTrainingDayCompletion
        )
    )

    // Visibility is driven only by showSettings; the generate callback does not close the sheet
    // itself, because the LaunchedEffect above does that after generation finishes.
    TrainingPlanSettingsSheet(
        uiState.value,
        model::updatePlanSettings,
        { model.generateTrainingPlan() },
        { showSettings = false },
        showSettings
    )

    // A null pending milestone hides the dialog; dismissing it goes straight to the view model.
    MilestoneDialog(uiState.value.pendingTrainingMilestone, model::dismissTrainingMilestone)
}

@Composable
fun TrainingProgressHeader(
    plan: ParsedPlan?, completedDayCount: Int?, totalDays: Int, modifier: Modifier
    ) {
    val colors = LocalTmColors.current
    val typography = LocalTmTypography.current

    // Looks up the day with the given 1-based number across all weeks.
    val currentDayTheme: TrainingDayMeta? = run {
        if (plan != null && completedDayCount != null) {
            // Numbers every day across all weeks, starting at 1. With weeks of 3 and 4 days and
            // completedDayCount 5, the counter reaches 5 at the second day of the second week and
            // returns that day's minutes and week theme. A count past the end, or zero, finds
            // nothing and yields null.
            var dayNumber = 0
            for (week in plan.weeklyPlan) {
                for (day in week.days) {
                    if (++dayNumber == completedDayCount) {
                        return@run TrainingDayMeta(
                            day.durationMinutes,
                            week.theme ?: ""
                        )
                    }
                }
            }
        }
        null
    }
    // A non-null day shows its number. A null day with a positive total is read as everything
    // done, and a total of 0 means the plan has no training days.
    val statusText = when {
        completedDayCount != null -> "第 $completedDayCount 天"
        totalDays > 0 -> "全部完成"
        else -> "暂无训练"
    }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(Dimens.xs)
    ) {
        Text(
            text = if (completedDayCount != null) "下一次训练" else "进度",
            color = colors.textTertiary,
            style = typography.labelMedium
        )
        Text(
            text = statusText,
            color = colors.textPrimary,
            style = typography.titleLarge,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )

        // A blank theme counts as no theme. The fallback line appears only when there is no next
        // day and the plan has days.
        val theme = currentDayTheme?.theme?.takeIf { it.isNotBlank() }
        if (theme != null) {
            Text(
                text = theme,
                color = colors.textSecondary,
                style = typography.bodyMedium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        } else if (completedDayCount == null && totalDays > 0) {
            Text(
                text = "全部训练已完成",
                color = colors.textSecondary,
                style = typography.bodyMedium,
                maxLines = 1
            )
        }

        // The duration appears only when the day lookup above found a matching day.
        currentDayTheme?.let {
            Text(
                text = "预计 " + it.durationMinutes + " 分钟",
                color = colors.textSecondary,
                style = numericStyle(typography.labelSmall)
            )
        }
    }
}

@Composable
fun WeekSection(
    summary: TrainingPlanSummary, completedDays: Set<Int>, selectedDay: Boolean,
    currentDay: Boolean,
    onBack: () -> Unit, onOpen: (Int) -> Unit
    ) {
    val colors = LocalTmColors.current
    val typography = LocalTmTypography.current
    // The parse is redone only when the JSON changes. A failed parse gives null, which makes total
    // 0 and sends the header to its "no training" text.
    val parsed = remember(summary.planJson) { parseTrainingPlan(summary.planJson) }
    val total = parsed?.countDays() ?: 0
    val nextDay = nextTrainingDay(completedDays, total)

    // For example, 3 completed out of 12 gives 0.25. The clamp keeps the bar full if the completed
    // set holds more numbers than the plan has days.
    val weekProgress =
        if (total > 0) (completedDays.size.toFloat() / total).coerceIn(0f, 1f)
        else 0f

    val completed = completedDays.size
    // The range check needs both total ≥ 1 and completed ≥ total. So 12 of 12 is Completed, 5 of
    // 12 is Active, and a plan with 0 days but some completed numbers is Active.
    val weekStatus = when {
        completed <= 0 -> TrainingPlanStatus.NotStarted
        total in 1..completed -> TrainingPlanStatus.Completed
        else -> TrainingPlanStatus.Active
    }

    val statusLabel = when (weekStatus) {
        TrainingPlanStatus.Active -> "进行中"
        TrainingPlanStatus.Completed -> "已完成"
        TrainingPlanStatus.NotStarted -> "未开始"
    }

    // Tapping anywhere on the card calls onBack, which PlanContent wires to the plan detail
    // action.
    TmCard(
        modifier = Modifier.fillMaxWidth(),
        onClick = onBack,
        contentPadding = PaddingValues(Spacing.md)
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(Spacing.sm)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The next training day goes into the parameter named completedDayCount, so the
                // header describes the upcoming day, not a count of finished ones.
                TrainingProgressHeader(parsed, nextDay, total, Modifier.weight(1f))
                Text(
                    text = statusLabel,
                    color = colors.textSecondary,
                    style = typography.labelMedium
                )
            }
            LinearProgressIndicator(
                progress = { weekProgress },
                modifier = Modifier.fillMaxWidth(),
                color = colors.primary,
                trackColor = colors.surfaceVariant
            )
            // The check-in button needs a next day, and neither a check-in today (third argument)
            // nor a load running (fourth).
            if (!currentDay && nextDay != null && !selectedDay) {
                TextButton(onClick = { onOpen(nextDay) }) {
                    Text("打卡")
                }
            }
        }
    }
}

@Composable
fun WeekDayGrid(
    summary: TrainingPlanSummary, completedDays: Set<Int>,
    highlightDay: Int?
) {
    // The plan is parsed separately from WeekSection. An unparsable plan or one with no weeks
    // draws no grid at all.
    val parsed = remember(summary.planJson) { parseTrainingPlan(summary.planJson) } ?: return
    val weeks = parsed.weeklyPlan
    if (weeks.isEmpty()) return

    val colors = LocalTmColors.current
    val nextDay = nextTrainingDay(completedDays, parsed.countDays())

    // The week that contains the next training day, or the last week when everything is done.
    val weekIndex = run {
        if (weeks.isEmpty()) return@run 0
        if (nextDay == null) return@run weeks.lastIndex
        // Adds up week sizes until they cover the next day. With weeks of 3, 4 and 4 days and
        // nextDay 5, week 0 covers 3 and week 1 covers 7, so the index is 1. A next day past every
        // week falls back to the last week.
        var coveredDays = 0
        weeks.forEachIndexed { index, week ->
            coveredDays += week.days.size
            if (nextDay <= coveredDays) return@run index
        }
        weeks.lastIndex
    }
    val week = weeks.getOrNull(weekIndex) ?: return

    Column(verticalArrangement = Arrangement.spacedBy(Spacing.sm)) {
        SectionHeader(title = "本周 · 第 " + week.week + " 周", subtitle = week.theme)
        Row(
            horizontalArrangement = Arrangement.spacedBy(Spacing.sm),
            verticalAlignment = Alignment.Top
        ) {
            for (dayIndex in week.days.indices) {
                // Day numbers run across the whole plan, not per week. With earlier weeks of 3
                // days, the first cell of week index 1 is 3 + 0 + 1 = 4, which matches the numbers
                // held in completedDays.
                val dayGlobal = weeks.take(weekIndex).sumOf { it.days.size } + dayIndex + 1
                val isDone = completedDays.contains(dayGlobal)
                val isSelected = nextDay != null && dayGlobal == nextDay
                // The fill fades over 200 ms between the surface and primary colors as a day is
                // checked or unchecked.
                val cellColor by animateColorAsState(
                    targetValue = if (isDone) colors.primary else colors.surfaceVariant,
                    animationSpec = tween(durationMillis = 200, delayMillis = 0, easing = TmMotion.standardEasing),
                    label = "trainingDayCell"
                )
                // Only the next training day gets the border; when every day is done, no cell is
                // bordered.
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .aspectRatio(0.8f)
                        .clip(TmShapes.small)
                        .background(cellColor)
                        .then(
                            if (isSelected) Modifier.border(Dimens.borderWidth, colors.textPrimary, TmShapes.small)
                            else Modifier
                        )
                        .padding(Spacing.sm),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = "第" + dayGlobal + "天",
                        color = if (isDone) colors.onPrimary else colors.textSecondary,
                        style = numericStyle(LocalTmTypography.current.labelSmall),
                        textAlign = TextAlign.Center,
                        maxLines = 1
                    )
                    // The check mark bounces only on the day last checked in on this screen, and
                    // the day number is passed to checkInBounce.
                    if (isDone) {
                        Icon(
                            imageVector = Icons.Rounded.Check,
                            contentDescription = "已打卡",
                            modifier = Modifier.size(Dimens.iconSize).then(
                                if (highlightDay != null && dayGlobal == highlightDay) Modifier.checkInBounce(dayGlobal)
                                else Modifier
                            ),
                            tint = colors.onPrimary
                        )
                    }
                }
            }
        }
    }
}
