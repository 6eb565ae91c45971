/*
 * Hosts many small Compose bodies in one three-argument function object, choosing one by an
 * integer id fixed at construction and reading three captured values that each body casts to the
 * types it expects. invoke either runs the add-student call for id 13 or casts its second argument
 * to a Composer and enters render, which maps the id to one renderX method. Bodies share no fields
 * beyond the captures; shared UI state is passed in as MutableState or MutableIntState objects
 * that click handlers write to, and the caller reads. Callers must pair each id with captures of
 * the right types in the right slots, or a cast throws ClassCastException while composing.
 */
package app.coach.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import app.icons.Remove
import app.navigation.NavActionHandler
import app.ui.components.AttendanceStatus
import app.icons.Forward
import app.icons.Undo
import app.icons.ContentCopy
import app.icons.PersonAdd
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import app.chat.MessageAction
import app.chat.ui2.UiMessage
import app.coach.attendance.AttendanceDetailContent
import app.coach.ui2.AttendanceResultUi as AttendanceDetail
import app.coach.ui2.AttendanceRow
import app.coach.ui2.AttendanceSheetActions
import app.coach.ui2.AttendanceSheetState
import app.coach.ui2.CoachSeriesEditUiState
import app.coach.ui2.IntPairSetterLambda
import app.coach.ui2.LessonLabels
import app.coach.ui2.BasicInfoSection
import app.coach.ui2.SeriesEditStep
import app.coach.ui2.RegistrationRules
import app.contacts.ChatContact
import app.feature.coroutines.MatchMapOverlayState
import app.feature.match.CreateMatchActions
import app.feature.coroutines.MatchMapOverlayContent
import app.theme.TmColors
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.key
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import app.feature.match.CreateMatchForm
import app.feature.match.CreateMatchHint
import app.feature.match.BookingStep as CreateMatchStep
import app.feature.match.CreateMatchUiState
import app.feature.match.MatchDetailStep
import app.feature.match.MatchTimeStep
import app.feature.match.MatchTypeStep
import app.feature.match.StepperClickHandler
import app.feed2.DiscoverCardModel
import app.feed2.DiscoverFeedActions
import app.feed2.PhotoCardActions
import app.ui.components.BuddyCards
import app.feed2.PostDetailActions
import app.feed2.PostDetailState
import com.cyrovia.app.data.model.MediaDto
import app.feedcards.FeedPostItem
import app.feedcards.sharedMatchCard
import app.follow.FollowCallbacks as FollowActions
import app.follow.FollowTabsUiState
import app.ui.screens2.FollowUserRow
import app.follow2.FollowUser
import app.home.ui.HomeDetailFilter
import app.home.ui.HomeFilterResetAction
import app.home.ui.HomeUiActionLambda
import app.home.ui.StringValueAction as MatchOpenLambda
import app.icons.deleteIcon
import app.theme.ColorScheme
import app.theme.Sizes
import app.theme.Spacing
import app.transitions.SharedScope
import app.transitions.sharedCoverElement
import app.ui.LoginUiState
import app.ui.components.BadgeTone
import app.ui.components.EventParam
import app.ui.components.MatchCard
import app.ui.components.MatchCardModel
import app.ui.components.StudentAttendanceRow
import app.ui.components.TimePicker
import app.ui.components.TmAvatar
import app.ui.components.TmBadge
import app.ui.components.TmButton
import app.ui.components.TmButtonSize
import app.ui.components.TmButtonVariant
import app.ui.components.TmChip
import app.ui.components.TmDivider
import app.ui.components.TmIconButton
import app.ui.components.TmOptionRow
import app.ui.components.TrackImpression
import app.ui.components.venueLabel
import app.ui.hints.HintText
import app.coach.ClassSeries
import app.coach.CoachStudentBrief as StudentPlan
import app.theme.LocalTmColors
import app.format.LocalTmTypography
import app.format.TmTypography
import app.theme.IconSizes
import androidx.compose.foundation.shape.CircleShape
import app.ui.util.composeWith
import app.format.DisplayFormat
import androidx.compose.runtime.currentComposer
import app.format.numericStyle as withTabularNums
import com.cyrovia.app.data.model.FeedUiItem
import com.cyrovia.app.data.repository.BillingModeOptions
import com.cyrovia.app.data.repository.CreditRecord
import com.cyrovia.app.data.repository.DmPolicy as MessagePermission
import com.cyrovia.app.data.repository.SettingOption
import com.cyrovia.app.data.repository.SheetOptionPair
import com.cyrovia.app.data.repository.reportIcon
import com.cyrovia.app.feature.coach.CoachSeriesEditViewModel
import com.cyrovia.app.feature.coach.CoachStudentDetailViewModel
import com.cyrovia.app.feature.coach.CoachStudentsViewModel
import java.time.Instant

/** The row title of each direct-message policy in the privacy sheet. */
private val MessagePermission.label: String
    get() = when (this) {
        // The when has no else branch, so adding a constant to the enum stops the build until it
        // gets a row title here.
        MessagePermission.EVERYONE -> "所有人"
        MessagePermission.PLAYED -> "一起打过球的人"
        MessagePermission.VERIFIED -> "实名认证的人"
        MessagePermission.FEMALE -> "女生"
    }

/**
 * Compose lambda of the app UI. The [switchId] selects the body.
 */
class CoachUiLambda(
    private val firstCapture: Any?,
    private val secondCapture: Any?,
    private val thirdCapture: Any?,
    private val switchId: Int,
) : Function3<Any?, Any?, Any?, Unit> {

    /**
     * Reorders its arguments into the slot layout that id 20 reads: the first callback goes in the
     * first slot, the card in the second and the second callback in the third. renderPhotoCard
     * casts them back in that order.
     */
    internal constructor(
        card: DiscoverCardModel,
        onFirst: () -> Unit,
        onSecond: () -> Unit,
    ) : this(onFirst, card, onSecond, 20)

    /**
     * Builds two click handlers that each pair the first capture with one of the two option
     * captures, then hands both to SheetOptionPair with null for its last two parameters.
     */
    @Composable
    private fun renderOptionPairSheet(scope: Any?, composer: Any?, changed: Any?) {
        // None of the three captures is cast here; they go to CoachClickLambda untyped, with tags
        // 0 and 1 telling the two handlers apart.
        val onDone = firstCapture
        val firstOption = secondCapture
        val secondOption = thirdCapture
        // Keyed on the callback and the option, so recomposition reuses the same handler instance
        // until either object changes.
        val onFirst = remember(onDone, firstOption) { CoachClickLambda(0, onDone, firstOption) }
        val onSecond = remember(onDone, secondOption) { CoachClickLambda(1, onDone, secondOption) }
        SheetOptionPair(onFirst, onSecond, null, null)
    }

    /**
     * Draws one checkmark row per option and marks a row selected when its key equals the selected
     * key string. Dividers go only between rows: with three options, dividers follow indices 0 and
     * 1 and none follows the last. An empty list draws nothing.
     */
    @Composable
    private fun renderOptionList(scope: Any?, composer: Any?, changed: Any?) {
        val options = firstCapture as List<SettingOption>
        val selectedKey = secondCapture as String
        val handler = thirdCapture
        options.forEachIndexed { index, option ->
            val selected = option.key == selectedKey
            // The remember sits inside the loop, so its slot is positional; the keys make sure a
            // row that now holds a different option gets a fresh handler.
            val onClick = remember(handler, option) { CoachClickLambda(4, handler, option) }
            TmOptionRow(
                title = option.label,
                onClick = onClick,
                showChevron = false,
                showCheckmark = true,
                selected = selected,
            )
            if (index < options.lastIndex) {
                TmDivider()
            }
        }
    }

    /**
     * Slot layout is color scheme first, body text second and status string third, which differs
     * from the other card bodies here.
     */
    @Composable
    private fun renderBookingCard(scope: Any?, composer: Any?, changed: Any?) {
        val colors = firstCapture as ColorScheme
        val status = thirdCapture as String
        val typography = LocalTmTypography.current
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                "先约人",
                Modifier.weight(1f),
                color = colors.textPrimary,
                style = typography.subtitle,
            )
            // The green tone applies only when the status exactly equals the compared literal; any
            // other value, including an empty string, gets the clay tone.
            TmBadge(
                status,
                tone = if (status == "已订场") BadgeTone.Green else BadgeTone.Clay,
            )
        }
        // This line sits outside the Row, so it stacks below the title row in whatever layout the
        // caller provides.
        Text(
            secondCapture as String,
            Modifier.padding(top = Spacing.xs),
            color = colors.onBall,
            style = typography.body,
        )
    }

    /**
     * Here the first parameter is an item index, not a scope. It is cast to Int and used to index
     * the user list, so an index outside the list throws IndexOutOfBoundsException.
     */
    @Composable
    private fun renderFollowItem(index: Any?, composer: Any?, changed: Any?) {
        val user = (firstCapture as List<FollowUser>)[index as Int]
        val actions = thirdCapture as FollowActions
        // Both lambdas build a new instance on each recomposition. The follow toggle reads
        // selectedTab when clicked, so it sends the tab held by the captured state object at that
        // moment.
        FollowUserRow(
            user,
            { actions.onOpenProfile(user.userId) },
            { actions.onToggleFollow(user, (secondCapture as FollowTabsUiState).selectedTab) },
        )
    }

    /**
     * Slot layout is login state first, typography second and color scheme third, so this body
     * casts its captures in a different order from the contact card.
     */
    @Composable
    private fun renderLoginError(scope: Any?, composer: Any?, changed: Any?) {
        // A null errorMessage becomes an empty string, so the Text always composes and there is no
        // branch that removes it.
        val error = (firstCapture as LoginUiState).errorMessage
        val text = error ?: ""
        Text(
            text,
            Modifier.fillMaxWidth(),
            color = (thirdCapture as ColorScheme).clay,
            style = (secondCapture as TmTypography).body,
        )
    }

    /**
     * Draws an avatar clipped to a circle next to a name column. The name is cut to one line with
     * an ellipsis, and an optional last-active line sits below it.
     */
    @Composable
    private fun renderContactCard(scope: Any?, composer: Any?, changed: Any?) {
        val contact = firstCapture as ChatContact
        val typography = secondCapture as TmTypography
        val colors = thirdCapture as ColorScheme
        Row(
            horizontalArrangement = Arrangement.spacedBy(Spacing.md),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            TmAvatar(
                contact.avatarUrl,
                null,
                modifier = Modifier.size(Sizes.avatar).clip(CircleShape),
            )
            Column(
                Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(Spacing.xs),
            ) {
                Text(
                    contact.name,
                    color = colors.textPrimary,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = typography.subtitle,
                )
                val lastActiveAt = contact.lastActiveAt
                // Zero or a negative timestamp hides the last-active line completely.
                if (lastActiveAt > 0L) {
                    // The relative time is measured against the contact's serverTime, not against
                    // the device clock.
                    val text = DisplayFormat.formatTimeAgo(lastActiveAt, contact.serverTime)
                    Text(
                        text,
                        color = colors.onBall,
                        style = withTabularNums(typography.body),
                    )
                }
            }
        }
    }

    /**
     * Draws nothing without a sheet state. When a result detail is present, it shows the read-only
     * detail content. Otherwise it shows the editable roster: a header with an all-present action,
     * a scrollable list of student rows with an add-student button, and a confirm button
     * underneath.
     */
    @Composable
    private fun renderAttendanceSheet(scope: Any?, composer: Any?, changed: Any?) {
        // The scope must be a ColumnScope because the roster column uses weight; any other
        // receiver throws ClassCastException here.
        val columnScope = scope as ColumnScope
        val detail = secondCapture as AttendanceDetail?
        val actions = thirdCapture as AttendanceSheetActions
        val state = firstCapture as AttendanceSheetState?
        if (state == null) {
            return
        }
        val rows = state.rows
        val saving = state.submitting
        // A non-null detail takes priority over the roster, even if the sheet state also holds
        // rows.
        if (detail == null) {
            // Every roster control except the confirm button is disabled while a submission is in
            // flight, so marks cannot change during a save.
            val enabled = !saving
            Row(
                horizontalArrangement = Arrangement.spacedBy(Spacing.sm),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                HintText(
                    "确认后按课程设置扣课时，7 天内可以修改",
                    Modifier.weight(1f),
                )
                TmButton(
                    "全部到了",
                    actions.onAllPresent,
                    variant = TmButtonVariant.Text,
                    size = TmButtonSize.S,
                    enabled = enabled,
                )
            }
            // weight with fill = false lets the list shrink to its content but stops it from
            // growing past the space left. The confirm button below therefore stays on screen, and
            // the list scrolls when it is long.
            Column(
                with(columnScope) { Modifier.fillMaxWidth().weight(1f, fill = false) }
                    .verticalScroll(rememberScrollState()),
            ) {
                // An empty roster shows a hint, and the add-student button below it still appears,
                // so the coach can add a student straight away.
                if (rows.isEmpty()) {
                    HintText(
                        "这节课名单里没有学员，可以加一个学员",
                        Modifier.padding(vertical = Spacing.md),
                    )
                }
                // The rows are cast to a list of AttendanceRow before the loop, so the row
                // properties below can be read directly.
                for (row in rows as List<AttendanceRow>) {
                    // Keyed on actions and row, the handler forwards the chosen mark together with
                    // that row's studentId. A row object that changes gets a new handler bound to
                    // its current id.
                    val onMarkChange = remember(actions, row) { { mark: AttendanceStatus -> actions.onMark(row.studentId, mark) } }
                    StudentAttendanceRow(
                        name = row.name,
                        avatarUrl = row.avatar,
                        remaining = row.balance,
                        note = if (row.selfCheckedIn) "已自助签到" else null,
                        charged = row.claimed,
                        temporary = row.added,
                        mark = row.status,
                        onMarkChange = onMarkChange,
                        enabled = enabled,
                    )
                }
                TmButton(
                    "加一个学员",
                    actions.onAddStudent,
                    Modifier.padding(vertical = Spacing.sm),
                    variant = TmButtonVariant.Text,
                    size = TmButtonSize.S,
                    enabled = enabled,
                    icon = Icons.Rounded.PersonAdd,
                )
            }
            // The button label depends on whether an existing attendance record is being modified
            // or a new one is being confirmed.
            val confirmText = if (state.modifying) "保存修改" else "确认到课"
            // This button receives no enabled flag; while submitting it shows its loading state
            // instead.
            TmButton(
                confirmText,
                actions.onConfirm,
                Modifier.fillMaxWidth().padding(top = Spacing.md),
                loading = state.submitting,
            )
        } else {
            // Called with the column scope as receiver, so the detail content lays out inside the
            // same column as the sheet.
            columnScope.AttendanceDetailContent(detail, actions)
        }
    }

    /**
     * Chooses which series-edit section to draw from the step's enum position. Both sections get
     * the current UI state and the view model.
     */
    @Composable
    private fun renderSeriesEditStep(scope: Any?, composer: Any?, changed: Any?) {
        val model = secondCapture as CoachSeriesEditViewModel
        val state = thirdCapture as MutableState<*>
        // Dispatch goes by ordinal: 0 draws basic info, 1 draws registration rules, and any later
        // constant draws nothing.
        when ((firstCapture as SeriesEditStep).ordinal) {
            // Reading state.value while composing means this body recomposes whenever the edit
            // state changes.
            0 -> BasicInfoSection(state.value as CoachSeriesEditUiState, model)
            1 -> RegistrationRules(state.value as CoachSeriesEditUiState, model)
            else -> {}
        }
    }

    /**
     * Shows a time picker bound to two int states, then a confirm button that passes the picked
     * hour and minute to the third capture.
     */
    @Composable
    private fun renderTimeSheet(scope: Any?, composer: Any?, changed: Any?) {
        val onDone = thirdCapture
        val minute = secondCapture as MutableIntState
        val hour = firstCapture as MutableIntState
        // Remembered per pair of state objects. Tag 0 selects this picker's behavior inside
        // IntPairSetterLambda.
        val onChange = remember(hour, minute) { IntPairSetterLambda(hour, minute, 0) }
        // The current composer and a changed mask of 0 are passed directly, so the picker gets no
        // skip hints from this caller.
        TimePicker(hour.intValue, minute.intValue, onChange, null, currentComposer, 0)
        // The values are read when the button is clicked, not when the lambda is built. If the
        // user picks 18 and 30, onDone receives (18, 30) even though the lambda was remembered
        // earlier. The third capture must be a function taking two Ints.
        val onConfirm = remember(onDone, hour, minute) { { (onDone as (Int, Int) -> Unit)(hour.intValue, minute.intValue) } }
        TmButton(
            "确定",
            onConfirm,
            Modifier.fillMaxWidth().padding(top = Spacing.md),
        )
    }

    /**
     * Draws a class-series summary: title, optional schedule, roster type, optional venue, and a
     * paused badge on the right when the series status is paused.
     */
    @Composable
    private fun renderSeriesCard(scope: Any?, composer: Any?, changed: Any?) {
        val series = firstCapture as ClassSeries
        val typography = secondCapture as TmTypography
        val colors = thirdCapture as ColorScheme
        Row(
            horizontalArrangement = Arrangement.spacedBy(Spacing.md),
            verticalAlignment = Alignment.Top,
        ) {
            Column(
                Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(Spacing.xs),
            ) {
                // A null or blank title falls back to a fixed placeholder, so the row never shows
                // empty.
                val title = series.title?.takeUnless { it.isBlank() } ?: "一节课"
                Text(
                    title,
                    color = colors.textPrimary,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = typography.title,
                )
                // An empty label from LessonLabels becomes null, which hides the schedule line; a
                // non-empty label shows in tabular digits.
                val schedule = LessonLabels.timeLabel(series.startHm, series.durationMin)
                    .takeIf { it.isNotEmpty() }
                if (schedule != null) {
                    Text(
                        schedule,
                        color = colors.onBall,
                        style = withTabularNums(typography.body),
                    )
                }
                // Only the exact value "open" counts as open. Any other mode, including null,
                // shows the fixed-roster label with a count, and a null rosterCount shows as 0.
                val typeLabel = if (series.rosterMode == "open") {
                    "开放课"
                } else {
                    "固定班" + " · 名单 " + (series.rosterCount ?: 0) + " 人"
                }
                Text(typeLabel, color = colors.onBall, style = typography.body)
                // venueLabel returns null when there is nothing to show, and the venue line is
                // then omitted.
                val venue = venueLabel(series.venueName, series.district)
                if (venue != null) {
                    Text(
                        venue,
                        color = colors.textTertiary,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = typography.caption,
                    )
                }
            }
            // The badge depends only on status equal to "paused"; every other status shows no
            // badge.
            if (series.status == "paused") {
                TmBadge("已暂停", tone = BadgeTone.Neutral)
            }
        }
    }

    /**
     * Shows billing-mode options with the student's current mode selected. A null billing value
     * preselects "package".
     */
    @Composable
    private fun renderBillingSheet(scope: Any?, composer: Any?, changed: Any?) {
        val plan = firstCapture as StudentPlan
        val billing = plan.billing
        // On a pick, the sheet flag in the third capture is cleared first, then the view model is
        // updated with the new payModel and an empty completion lambda.
        BillingModeOptions(
            billing ?: "package",
            { mode: String ->
                (thirdCapture as MutableState<Boolean>).value = false
                (secondCapture as CoachStudentDetailViewModel).update(payModel = mode) {}
            },
        )
    }

    /**
     * Shows two text buttons. Add loads the fixed series and then opens the add sheet; More opens
     * the more-actions state.
     */
    @Composable
    private fun renderTopBar(scope: Any?, composer: Any?, changed: Any?) {
        val viewModel = firstCapture as CoachStudentsViewModel
        val addState = secondCapture as MutableState<*>
        val moreState = thirdCapture as MutableState<*>
        // The series load is started before the sheet flag is set, so the sheet opens after the
        // load request has been issued.
        TmButton(
            "添加学员",
            {
                viewModel.loadFixedSeries()
                (addState as MutableState<Boolean>).value = true
            },
            variant = TmButtonVariant.Text,
            size = TmButtonSize.S,
        )
        // remember has no keys, so this lambda keeps the moreState object from the first
        // composition even if a different state object is passed in later.
        val onMore = remember { { (moreState as MutableState<Boolean>).value = true } }
        TmButton(
            "更多",
            onMore,
            variant = TmButtonVariant.Text,
            size = TmButtonSize.S,
        )
    }

    /**
     * Shows two buttons, and each one clears the sheet flag in the second capture before doing its
     * own work.
     */
    @Composable
    private fun renderInviteSheet(scope: Any?, composer: Any?, changed: Any?) {
        val sheetState = secondCapture
        val inviter = firstCapture
        // Keyed on the inviter only. The sheet closes before the inviter runs, so anything the
        // inviter opens does not share the screen with this sheet.
        val onInvite = remember(inviter) { { (sheetState as MutableState<Boolean>).value = false; (inviter as () -> Unit)() } }
        TmButton("邀请学员", onInvite, variant = TmButtonVariant.Text)
        val exportState = thirdCapture
        // Without keys this lambda stays bound to the sheet and export state objects from the
        // first composition. The export flag is set only after the sheet flag is cleared.
        val onExport = remember { { (sheetState as MutableState<Boolean>).value = false; (exportState as MutableState<Boolean>).value = true } }
        TmButton("导出本月", onExport, variant = TmButtonVariant.Text)
    }

    /**
     * Draws a small icon above a one-line label, centered horizontally. The icon has a null
     * content description, so it adds no extra accessibility text.
     */
    @Composable
    private fun renderIconCard(scope: Any?, composer: Any?, changed: Any?) {
        val colors = firstCapture as ColorScheme
        val icon = secondCapture as ImageVector
        val label = thirdCapture as String
        Column(
            Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(Spacing.sm),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Icon and label both use the scheme's primary text color from the first capture.
            Icon(icon, null, Modifier.size(IconSizes.small), colors.textPrimary)
            Text(
                label,
                color = colors.textPrimary,
                maxLines = 1,
                style = LocalTmTypography.current.body,
            )
        }
    }

    /**
     * Shows a centered congratulation for the new level with a single button that calls onDone,
     * and logs an impression tagged with the level.
     */
    @Composable
    private fun renderLevelUpSheet(scope: Any?, composer: Any?, changed: Any?) {
        val level = firstCapture as String
        val onDone = thirdCapture as () -> Unit
        Column(
            Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(Spacing.md),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The impression carries the level string under the key credit_level.
            TrackImpression(listOf(EventParam("credit_level", level)))
            // The level string is placed between the fixed prefix and suffix; an empty level
            // leaves them next to each other.
            val message = "恭喜升到「" + level + "」，继续保持"
            Text(
                message,
                color = LocalTmColors.current.onBall,
                textAlign = TextAlign.Center,
                style = LocalTmTypography.current.body,
            )
            TmButton("好的", onDone, Modifier.fillMaxWidth())
        }
    }

    /**
     * Lists credit-score changes with a divider before every record except the first. Each record
     * shows its reason, an optional relative time on the left, and the signed score change on the
     * right.
     */
    @Composable
    private fun renderCreditRecords(scope: Any?, composer: Any?, changed: Any?) {
        val records = firstCapture as List<CreditRecord>
        val typo = secondCapture as TmTypography
        val colors = thirdCapture as ColorScheme
        // For an empty list nothing is drawn, not even a divider.
        records.forEachIndexed { index, record ->
            if (index > 0) {
                TmDivider()
            }
            Row(
                Modifier.fillMaxWidth().padding(vertical = Spacing.sm),
                horizontalArrangement = Arrangement.spacedBy(Spacing.md),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(
                    Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(Spacing.xxs),
                ) {
                    // A null or blank reason falls back to a generic label.
                    val text = record.reasonText.orEmpty()
                    val displayText = if (text.isBlank()) {
                        "信用分变动"
                    } else {
                        text
                    }
                    Text(
                        displayText,
                        color = colors.textPrimary,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                        style = typo.bodyStrong,
                    )

                    // createdAt must be an ISO-8601 instant for Instant.parse. Any parse failure
                    // is caught, and the time line is then omitted instead of crashing the list.
                    val createdAt = record.createdAt
                    val nowMillis = System.currentTimeMillis()
                    // Unlike the contact card, the relative time here is measured against the
                    // device clock.
                    val createdText = runCatching {
                        DisplayFormat.formatTimeAgo(
                            Instant.parse(createdAt).toEpochMilli(),
                            nowMillis,
                        )
                    }.getOrNull()

                    if (createdText != null) {
                        Text(
                            createdText,
                            color = colors.textTertiary,
                            style = withTabularNums(typo.caption),
                        )
                    }
                }

                // Positive changes get a leading plus sign; negative values already carry a minus
                // from toString. For example, 5 gives "+5", 0 gives "0" and -3 gives "-3".
                val change = record.scoreChange
                val changeText = if (change > 0) {
                    "+" + change
                } else {
                    change.toString()
                }
                // Zero and above are green and below zero is clay, so a zero change shows unsigned
                // but green.
                Text(
                    changeText,
                    color = if (record.scoreChange >= 0) {
                        colors.green
                    } else {
                        colors.clay
                    },
                    style = typo.number,
                )
            }
        }
    }

    /**
     * Shows a one-line reply banner with the target's name and a close icon that cancels the
     * reply.
     */
    @Composable
    private fun renderReplyPreview(scope: Any?, composer: Any?, changed: Any?) {
        val state = firstCapture as PostDetailState
        val colors = secondCapture as ColorScheme
        val actions = thirdCapture as PostDetailActions
        Row(
            Modifier.fillMaxWidth().padding(start = Spacing.screen, end = Spacing.xs),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A null replyingTo still shows the prefix, followed by nothing.
            val replyTo = state.replyingTo
            val text = "回复 @".plus(replyTo ?: "")
            Text(
                text,
                Modifier.weight(1f),
                color = colors.onBall,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = LocalTmTypography.current.body,
            )
            // The close button uses the scheme's onBall tint and calls onCancelReply directly.
            TmIconButton(
                Icons.Default.Close,
                "取消回复",
                actions.onCancelReply,
                tint = colors.onBall,
            )
        }
    }

    /**
     * Draws one feed post by forwarding the item, the post state, and the author and follow
     * callbacks from the actions.
     */
    @Composable
    private fun renderFeedItem(scope: Any?, composer: Any?, changed: Any?) {
        val actions = thirdCapture as PostDetailActions
        // Slot layout is feed item first, post state second and actions third.
        FeedPostItem(
            firstCapture as FeedUiItem,
            secondCapture as PostDetailState,
            actions.onAuthor,
            actions.onFollow,
        )
    }

    /**
     * Draws a photo strip for the post's media. Each entry uses its preview URL or falls back to
     * the original URL.
     */
    @Composable
    private fun renderListItem(scope: Any?, composer: Any?, changed: Any?) {
        val items = firstCapture as List<MediaDto>
        val state = secondCapture as PostDetailState
        // Media with neither URL are dropped by mapNotNull, so the strip can hold fewer images
        // than the list.
        BuddyCards.PhotoStrip(
            items.mapNotNull { it.previewUrl ?: it.originalUrl },
            "图片",
            { state.post?.let { (thirdCapture as PostDetailActions).onOpenMedia(it, 0) } },
        )
    }

    /**
     * Shows an optional two-line caption above the photo-card actions.
     */
    @Composable
    private fun renderPhotoCard(scope: Any?, composer: Any?, changed: Any?) {
        val card = secondCapture as DiscoverCardModel
        val caption = card.title
        // Only null hides the caption; an empty title still composes an empty Text with its bottom
        // padding.
        if (caption != null) {
            Text(
                caption,
                Modifier.padding(bottom = Spacing.xs),
                color = LocalTmColors.current.textPrimary,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = LocalTmTypography.current.bodyStrong,
            )
        }
        // The two callbacks come from the first and third slots, matching the order set up by the
        // secondary constructor.
        PhotoCardActions(
            card,
            firstCapture as () -> Unit,
            thirdCapture as () -> Unit,
        )
    }

    /**
     * Draws a no-limit chip followed by one chip per date tag. Each click sends a new filter to
     * the select callback.
     */
    @Composable
    private fun renderFlowTags(scope: Any?, composer: Any?, changed: Any?) {
        val onSelect = secondCapture
        val filter = firstCapture as HomeDetailFilter
        // The no-limit chip is selected exactly when the filter has no date.
        val noLimit = filter.date == null
        // HomeFilterResetAction gets tag 0 along with the filter and the callback. It is rebuilt
        // when either the callback or the filter changes.
        val onNoLimit = remember(onSelect, filter) { HomeFilterResetAction(0, filter, onSelect as (HomeDetailFilter) -> Unit) }
        TmChip("不限", noLimit, onNoLimit)
        val tags = thirdCapture as List<Pair<String, String>>
        // Each tag is a (key, label) pair. A chip is selected when the filter's date equals its
        // key, so duplicate keys would both appear selected.
        for (tag in tags) {
            val key = tag.first
            val label = tag.second
            val selected = filter.date == key
            // copy changes only the date, so every other filter field is kept when a tag is
            // picked.
            val onClick = remember(onSelect, filter, key) { { (onSelect as (HomeDetailFilter) -> Unit)(filter.copy(date = key)) } }
            TmChip(label, selected, onClick)
        }
    }

    /**
     * Draws a tappable match card with screen-edge padding. The card is linked as a shared
     * element, and its cover is tagged separately for transitions.
     */
    @Composable
    private fun renderMatchCover(scope: Any?, composer: Any?, changed: Any?) {
        val navigator = secondCapture
        val card = firstCapture as MatchCardModel
        val matchId = card.id
        // Keyed on the navigator and the card, so the open action is rebuilt when either one
        // changes.
        val onClick = remember(navigator, card) { MatchOpenLambda(card, navigator as NavActionHandler) }
        // The cover label is built from the match id; for example, id 42 gives "match_cover_42".
        val coverLabel = "match_cover_".plus(matchId)
        // sharedMatchCard uses the same match id with the SharedScope from the third capture.
        MatchCard(
            card,
            onClick,
            Modifier
                .padding(start = Spacing.screen, top = Spacing.lg, end = Spacing.screen)
                .sharedMatchCard(matchId, thirdCapture as SharedScope),
            coverModifier = Modifier.sharedCoverElement(coverLabel),
        )
    }

    /**
     * Chooses the create-match step body from the step's enum position, passing the form and the
     * actions.
     */
    @Composable
    private fun renderStepScroll(scope: Any?, composer: Any?, changed: Any?) {
        val actions = thirdCapture as CreateMatchActions
        val form = secondCapture as CreateMatchForm
        // Ordinal 0 is the type step, 1 the time step and 2 the detail step; any other ordinal
        // draws nothing.
        when ((firstCapture as CreateMatchStep).ordinal) {
            0 -> MatchTypeStep(form, actions)
            1 -> MatchTimeStep(form, actions)
            2 -> MatchDetailStep(form, actions)
            else -> {}
        }
    }

    /**
     * Draws a capacity stepper with minus and plus buttons around the current count, and a hint
     * line below it.
     */
    @Composable
    private fun renderSectionCount(scope: Any?, composer: Any?, changed: Any?) {
        val actions = firstCapture as CreateMatchActions
        val state = secondCapture as CreateMatchUiState
        val colors = thirdCapture as ColorScheme
        Row(
            horizontalArrangement = Arrangement.spacedBy(Spacing.lg),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Tags 0 and 1 tell the decrease and increase handlers apart inside
            // StepperClickHandler. Each is remembered per actions object.
            val onLess = remember(actions) { StepperClickHandler(0, actions) }
            val count = state.form.capacity
            // Minus is disabled at the kind's minimum. With a minimum of 2 and a count of 2, the
            // button is off.
            TmIconButton(
                Icons.Default.Remove,
                "少一人",
                onLess,
                enabled = count > state.form.kind.min,
            )
            Text(
                count.toString() + " 人",
                color = colors.textPrimary,
                style = LocalTmTypography.current.label,
            )
            val onMore = remember(actions) { StepperClickHandler(1, actions) }
            // Plus is disabled once the count reaches 20, which matches the limit stated in the
            // hint below.
            TmIconButton(
                Icons.Default.Add,
                "多一人",
                onMore,
                enabled = count < 20,
            )
        }
        // The hint sits outside the Row, below the stepper.
        CreateMatchHint("含你自己，最多 20 人")
    }

    /**
     * Same layout as the time sheet, but the setter uses tag 1 and the confirm action comes from
     * HomeUiActionLambda.
     */
    @Composable
    private fun renderConfirmDialog(scope: Any?, composer: Any?, changed: Any?) {
        val onDone = thirdCapture
        val minute = secondCapture as MutableIntState
        val hour = firstCapture as MutableIntState
        // Remembered per pair of hour and minute states, so the picker's setter keeps one instance
        // across recompositions.
        val onChange = remember(hour, minute) { IntPairSetterLambda(hour, minute, 1) }
        TimePicker(hour.intValue, minute.intValue, onChange, null, currentComposer, 0)
        // HomeUiActionLambda gets tag 3 with the callback and both states. It is cast to a
        // no-argument function so the button can call it.
        val onConfirm = remember(onDone, hour, minute) { HomeUiActionLambda(onDone, hour, minute, 3) } as () -> Unit

        TmButton(
            "确定",
            onConfirm,
            Modifier.fillMaxWidth().padding(top = Spacing.md),
        )
    }

    /**
     * Draws a horizontally scrolling row of chips, one per (key, label) pair. A chip is selected
     * when its key equals the second capture, and a click passes the key to the third capture.
     */
    @Composable
    private fun renderDateRangeSection(scope: Any?, composer: Any?, changed: Any?) {
        // LazyRow composes only the visible chips, so the captures are read inside each item as
        // that item is composed.
        LazyRow(
            horizontalArrangement = Arrangement.spacedBy(Spacing.sm),
            content = {
                items(firstCapture as List<Pair<String, String>>) { (key, label) ->
                    TmChip(label, key == secondCapture, { (thirdCapture as (String) -> Unit)(key) })
                }
            },
        )
    }

    /**
     * Shows the match-map overlay content behind a single accessibility description built from the
     * joinable-match count.
     */
    @Composable
    private fun renderMatchCountPanel(scope: Any?, composer: Any?, changed: Any?) {
        val state = firstCapture as MatchMapOverlayState
        // Key made unique per composition.
        val key = remember { "matchMap.count/" + System.nanoTime() }
        // The label is built from the count; for example, a count of 3 gives "3" followed by the
        // fixed suffix.
        val label = state.count.toString() + " 个可加入球局"
        // Rebuilt only when the label text changes, so the semantics lambda stays the same while
        // the count is unchanged.
        val semantics: SemanticsPropertyReceiver.() -> Unit = remember(label) { { contentDescription = label } }
        // clearAndSetSemantics replaces every child description with this one label, so
        // accessibility tools read only the count.
        Box(Modifier.clearAndSetSemantics(semantics)) {
            key(key) { MatchMapOverlayContent(state, secondCapture as TmColors, thirdCapture as TmTypography) }
        }
    }

    /**
     * Lists the actions available for a message, each with an icon and a click handler.
     * Delete-for-me and report are drawn as destructive; with no message, nothing is drawn.
     */
    @Composable
    private fun renderMessageActions(scope: Any?, composer: Any?, changed: Any?) {
        val message = firstCapture as UiMessage?
        if (message != null) {
            // The actions list and the handler are read only when a message exists.
            val actions = secondCapture as List<MessageAction>
            val handler = thirdCapture
            for (action in actions) {
                val title = action.label
                // Icons are picked by enum position, not by constant. Reordering MessageAction swaps
                // icons, and a constant at ordinal 5 or above throws NoWhenBranchMatchedException
                // while composing.
                val icon = when (action.ordinal) {
                    0 -> Icons.Outlined.ContentCopy
                    1 -> Icons.AutoMirrored.Outlined.Forward
                    2 -> Icons.AutoMirrored.Outlined.Undo
                    3 -> deleteIcon()
                    4 -> reportIcon()
                    else -> throw NoWhenBranchMatchedException()
                }
                // Only DELETE_FOR_ME and REPORT are drawn as destructive.
                val destructive = action == MessageAction.DELETE_FOR_ME || action == MessageAction.REPORT
                // Keyed on handler, message and action, so each row's handler stays bound to its
                // own message and action. Tag 4 selects the message-action behavior.
                val onClick = remember(handler, message, action) {
                    HomeUiActionLambda(handler, message, action, 4)
                }
                // The handler is cast to a no-argument function for the option row.
                TmOptionRow(
                    title = title,
                    onClick = onClick as () -> Unit,
                    icon = icon,
                    showChevron = false,
                    destructive = destructive,
                )
            }
        }
    }

    /**
     * Lists direct-message policies with a checkmark on the current one, then a fixed explanatory
     * line.
     */
    @Composable
    private fun renderPrivacySheet(scope: Any?, composer: Any?, changed: Any?) {
        val policies = firstCapture as List<MessagePermission>
        val actions = secondCapture
        val current = thirdCapture as MessagePermission?
        for (policy in policies) {
            // Each click passes its own policy to the callback in the second slot.
            val onClick = remember(actions, policy) { { (actions as (MessagePermission) -> Unit)(policy) } }
            // Selection compares by identity, which for enum constants is the same as equality; a
            // null current policy leaves every row unchecked.
            TmOptionRow(
                title = policy.label,
                onClick = onClick,
                showChevron = false,
                showCheckmark = true,
                selected = policy === current,
            )
        }
        // The explanatory text is always shown, even when the policy list is empty.
        Text(
            "只影响还没聊过的陌生人，已经在聊的人不受影响",
            Modifier.padding(top = Spacing.sm),
            color = LocalTmColors.current.onBall,
            style = LocalTmTypography.current.body,
        )
    }

    /**
     * Entry point for every id.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?) {
        // Every body but 13 is called from lowered code with (scope or index, Composer, changed).
        if (switchId == 13) {
            // For id 13 the three arguments are the student name, the billing mode and a list of
            // ids, all passed to the view model's add call.
            val name = p1 as String
            val billing = p2 as String
            val ids = p3 as List<String>
            (firstCapture as CoachStudentsViewModel).add(
                name,
                billing,
                ids,
                { studentId: String ->
                    (secondCapture as MutableState<Boolean>).value = false
                    (thirdCapture as (String) -> Unit)(studentId)
                },
            )
        } else {
            // The second argument must be the Composer; render then receives all three arguments
            // unchanged.
            composeWith(p2 as Composer) { render(p1, p2, p3) }
        }
    }

    /**
     * Maps each id to its body.
     */
    @Composable
    private fun render(p1: Any?, p2: Any?, p3: Any?) {
        // There is no branch for 13 because invoke handles it before reaching here. Any id outside
        // 0 to 28, such as 29 or -1, falls to the privacy sheet.
        when (switchId) {
            0 -> renderOptionPairSheet(p1, p2, p3)
            1 -> renderOptionList(p1, p2, p3)
            2 -> renderBookingCard(p1, p2, p3)
            3 -> renderFollowItem(p1, p2, p3)
            4 -> renderLoginError(p1, p2, p3)
            5 -> renderContactCard(p1, p2, p3)
            6 -> renderAttendanceSheet(p1, p2, p3)
            7 -> renderSeriesEditStep(p1, p2, p3)
            8 -> renderTimeSheet(p1, p2, p3)
            9 -> renderSeriesCard(p1, p2, p3)
            10 -> renderBillingSheet(p1, p2, p3)
            11 -> renderTopBar(p1, p2, p3)
            12 -> renderInviteSheet(p1, p2, p3)
            14 -> renderIconCard(p1, p2, p3)
            15 -> renderLevelUpSheet(p1, p2, p3)
            16 -> renderCreditRecords(p1, p2, p3)
            17 -> renderReplyPreview(p1, p2, p3)
            18 -> renderFeedItem(p1, p2, p3)
            19 -> renderListItem(p1, p2, p3)
            20 -> renderPhotoCard(p1, p2, p3)
            21 -> renderFlowTags(p1, p2, p3)
            22 -> renderMatchCover(p1, p2, p3)
            23 -> renderStepScroll(p1, p2, p3)
            24 -> renderSectionCount(p1, p2, p3)
            25 -> renderConfirmDialog(p1, p2, p3)
            26 -> renderDateRangeSection(p1, p2, p3)
            27 -> renderMatchCountPanel(p1, p2, p3)
            28 -> renderMessageActions(p1, p2, p3)
            else -> renderPrivacySheet(p1, p2, p3)
        }
    }
}
