/*
 * Draws the match detail screen from MatchDetailViewModel's uiState and turns the view model's
 * one-off events into navigation, snackbars and haptics. MatchDetailScreen collects the state and
 * hands the loaded MatchDetail to the content, the bottom bar, the sheets and the dialogs. It also
 * runs side effects: event collection, a 30-second clock tick, a quiet reload on resume, and the
 * feedback and class-session redirects. What the viewer may do is worked out by barButtons and
 * MoreSheet from MatchRules' status and role. Each tap goes back to the view model as a BarAction
 * or MoreAction. Sheets and dialogs are composed whenever a match is loaded, and their visibility
 * comes from flags in the state, so opening or closing one is a view model call.
 */
package app.match.ui

import androidx.compose.foundation.clickable
import androidx.compose.ui.platform.LocalView
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import app.ui.compose2.ClosedPhase
import app.ui.compose2.ErrorPhase
import app.ui.compose2.FeedbackSelection
import app.ui.compose2.FeedbackStatus
import com.cyrovia.app.feature.feedback.PlayerFeedbackViewModel
import feedbackui.FeedbackEffect
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import app.feature.match.MatchState
import app.feature.match.MatchStatusHelper
import app.format.DisplayFormat
import app.format.LocalTmTypography
import app.theme.AppSpacing
import app.theme.LocalAppColors
import app.ui.components.Avatar
import app.ui.components.BadgeTone
import app.ui.components.ButtonSize
import app.ui.components.ButtonVariant
import app.ui.components.ConfirmDialog
import app.ui.components.EmptyState
import app.ui.components.FormTextField
import app.ui.components.MatchCard
import app.ui.components.MatchCardModel
import app.ui.components.SectionHeader
import app.ui.components.SelectableChip
import app.ui.components.TmBadge
import app.ui.components.TmBottomSheet
import app.ui.components.TmButton
import app.ui.components.TmCard
import com.cyrovia.app.match.ui.BusyAction
import com.cyrovia.app.match.ui.DeclineConfirmDialog
import com.cyrovia.app.match.ui.JoinConfirmDialog
import com.cyrovia.app.match.ui.LeaveConfirmDialog
import com.cyrovia.app.match.ui.OpenHomeAction
import com.cyrovia.app.model.MatchDetail
import com.cyrovia.app.ui.detail.MatchDetailViewModel
import components.AppTopBar
import components.LoadingIndicator
import java.time.ZoneId
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** The match detail screen (route matchDetail/{matchId}?source=&open=&inviteMessageId=) and its parts. */
object MatchDetailComponents {
    /**
     * The match as MatchDetailViewModel loads it: its facts, its members, the bottom bar of what the viewer can do
     * (BarAction), the "more" sheet (MoreAction), the confirm dialogs, the host's venue and cancel sheets, the
     * similar-matches sheet and the rating of co-players ([feedbackViewModel]). The view model's
     * events leave the screen through the callbacks: [onBack] (a match that is gone), [onOpenCheckin] (match id, as
     * host), [onOpenMatch] (a similar match), [onOpenChat] (chat id, title, match document id), [onReport],
     * [onOpenVerification], [onOpenCredit], [onLogin], [onOpenRepeat] (a new match from this one), [onOpenProfile]
     * (a member), [onOpenHome] and [onOpenClassSession] (a match that is a class session).
     */
    @Composable
    fun MatchDetailScreen(
        onBack: () -> Unit,
        onOpenCheckin: (String, Boolean) -> Unit,
        onOpenMatch: (String) -> Unit,
        onOpenChat: (String, String?, String) -> Unit,
        onReport: () -> Unit,
        onOpenVerification: () -> Unit,
        onOpenCredit: () -> Unit,
        onLogin: () -> Unit,
        onOpenRepeat: (String) -> Unit,
        onOpenProfile: (String) -> Unit,
        onOpenHome: () -> Unit,
        onOpenClassSession: (String) -> Unit,
        viewModel: MatchDetailViewModel = hiltViewModel(),
        feedbackViewModel: PlayerFeedbackViewModel = hiltViewModel(),
    ) {
        // Every new uiState value recomposes the whole screen, and the bar and sheets re-evaluate
        // their rules against it.
        val state by viewModel.uiState.collectAsState()
        // Remembered so the host survives recomposition; toasts from both view models are shown
        // through it.
        val snackbar = remember { SnackbarHostState() }
        // Captured during composition because the haptic call runs later, inside the collecting
        // coroutine.
        val view = LocalView.current
        // The callbacks are wrapped in rememberUpdatedState because the collector below is keyed
        // only on the view model. This way it calls the latest lambdas the caller passed, not
        // those from the first composition.
        val back by rememberUpdatedState(onBack)
        val checkin by rememberUpdatedState(onOpenCheckin)
        val openMatch by rememberUpdatedState(onOpenMatch)
        val chat by rememberUpdatedState(onOpenChat)
        val report by rememberUpdatedState(onReport)
        val verify by rememberUpdatedState(onOpenVerification)
        val credit by rememberUpdatedState(onOpenCredit)
        val login by rememberUpdatedState(onLogin)
        val repeat by rememberUpdatedState(onOpenRepeat)
        val home by rememberUpdatedState(onOpenHome)
        // Keyed on the view model, so collection starts once and restarts only if a different view
        // model instance is passed.
        LaunchedEffect(viewModel) {
            // Events are handled one at a time. Snackbars are launched in child coroutines because
            // showSnackbar suspends until the snackbar is dismissed, which would otherwise hold up
            // every later event.
            viewModel.events.collect { event ->
                when (event) {
                    is ToastEvent -> launch { snackbar.showSnackbar(event.message) }
                    // CONFIRM on API 30+, VIRTUAL_KEY before that.
                    CompletedHapticEvent -> view.performHapticFeedback(if (android.os.Build.VERSION.SDK_INT >= 30) 16 else 1)
                    // PrimaryActionEvent leaves the screen. ExtraEvent reads the match id from the
                    // current uiState value, not from this composition's snapshot, and is dropped
                    // when no match is loaded.
                    PrimaryActionEvent -> back()
                    SecondaryActionEvent -> verify()
                    TertiaryActionEvent -> credit()
                    QuaternaryActionEvent -> login()
                    is ExtraEvent -> viewModel.uiState.value.detail?.let { checkin(it.matchId, event.value) }
                    is OpenChat -> chat(event.chatId, event.title, event.matchDocId)
                    is OpenRepeat -> repeat(event.matchId)
                    is OpenMatchAction -> openMatch(event.matchId)
                    OpenHomeAction -> home()
                    // RetryEvent opens the report flow; any event type not matched here falls to
                    // else and is ignored.
                    RetryEvent -> report()
                    else -> Unit
                }
            }
        }
        // The clock the bar's rules read (join window, leave deadline) moves on while the screen is open.
        LaunchedEffect(viewModel) {
            // Runs for as long as the screen is composed and is cancelled with the composition, so
            // the loop never outlives the screen.
            while (true) {
                // The first tick comes 30 seconds after the screen opens. Between ticks, the bar
                // and sheets use whatever nowMillis the state last held.
                delay(30_000L)
                viewModel.tick()
            }
        }
        // Back on the screen (from a chat, a profile, the venue's map ...), the shown match is reloaded quietly.
        LifecycleEventEffect(Lifecycle.Event.ON_RESUME) { viewModel.refreshIfLoaded() }
        // A link with open=feedback opens the rating of co-players once the match is loaded.
        LaunchedEffect(state.shouldOpenFeedback, state.detail?.matchId) {
            // Keyed on both the flag and the match id, so the effect runs again once the match
            // finishes loading after the flag was set.
            val id = state.detail?.matchId
            // Nothing happens until a match is loaded; the flag alone does not open the sheet.
            if (state.shouldOpenFeedback && id != null) {
                feedbackViewModel.open(id)
                // Consumed right after opening, so later recompositions or reloads of the same
                // match do not open the sheet again.
                viewModel.consumeOpenFeedback()
            }
        }
        // Only toast effects are handled by this screen; any other feedback effect is ignored
        // here.
        LaunchedEffect(feedbackViewModel) {
            feedbackViewModel.events.collect { effect ->
                if (effect is FeedbackEffect.ToastEffect) launch { snackbar.showSnackbar(effect.message) }
            }
        }
        // A match that is a class session is handed off to onOpenClassSession as soon as its id is
        // known; a null or blank id does nothing.
        val classSession = state.detail?.classSessionId
        // Keyed on the id, so the hand-off fires once per distinct id rather than on every
        // recomposition.
        LaunchedEffect(classSession) {
            if (!classSession.isNullOrBlank()) onOpenClassSession(classSession)
        }

        // Read once into a local so the null checks below smart-cast and every part uses the same
        // snapshot.
        val detail = state.detail
        Scaffold(
            topBar = {
                AppTopBar(title = "球局详情", onBack = onBack, actions = {
                    if (detail != null) TmButton("更多", { viewModel.openMore() }, variant = ButtonVariant.Text)
                })
            },
            snackbarHost = { SnackbarHost(snackbar) },
            bottomBar = { if (detail != null) BottomBar(detail, state, viewModel) },
        ) { padding ->
            when {
                // Order of precedence: a loaded match is shown even when an error is also set, the
                // error screen appears only without a match, and the loading indicator covers the
                // rest.
                detail != null -> DetailContent(detail, state, viewModel, feedbackViewModel, onOpenProfile, Modifier.padding(padding))
                state.error != null -> EmptyState(state.error!!, Modifier.padding(padding), actionLabel = "重试", onAction = { viewModel.retry() })
                else -> LoadingIndicator(Modifier.padding(padding))
            }
        }

        // The sheets and dialogs exist only while a match is loaded; each stays hidden until its
        // own state value asks for it.
        if (detail != null) {
            MoreSheet(detail, state, viewModel)
            VenueSheet(detail, state, viewModel)
            CancelSheet(state, viewModel)
            // The similar-matches sheet shows whenever state.similar is non-null.
            SimilarSheet(state.similar, viewModel)
            FeedbackSheet(feedbackViewModel)
            Dialogs(state, viewModel)
        }
    }

    /** One line of the match's facts: a label and its value. */
    @Composable
    fun InfoRow(label: String, value: String, modifier: Modifier = Modifier) {
        val colors = LocalAppColors.current
        val typography = LocalTmTypography.current
        Row(modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(AppSpacing.md)) {
            // The fixed 56 dp label column keeps the values of stacked rows aligned; the value
            // takes the remaining width and wraps.
            Text(label, Modifier.width(56.dp), color = colors.textTertiary, style = typography.callout)
            Text(value, Modifier.weight(1f), color = colors.textPrimary, style = typography.body)
        }
    }

    /**
     * Maps each MatchState to its badge text and tone. The when has no else branch, so a new
     * MatchState value must get an entry here.
     */
    private fun statusLabel(status: MatchState): Pair<String, BadgeTone> = when (status) {
        MatchState.Upcoming -> "报名中" to BadgeTone.Green
        MatchState.Ongoing -> "进行中" to BadgeTone.Ball
        MatchState.Ended -> "已结束" to BadgeTone.Neutral
        MatchState.Cancelled -> "已取消" to BadgeTone.Danger
        MatchState.UnderReview -> "审核中" to BadgeTone.Clay
    }

    /**
     * The scrolling body holds a success banner, the facts card, rating and chat buttons for host
     * and members, and the member list with the creator's remove buttons.
     */
    @Composable
    private fun DetailContent(
        detail: MatchDetail,
        state: MatchDetailUiState,
        viewModel: MatchDetailViewModel,
        feedbackViewModel: PlayerFeedbackViewModel,
        onOpenProfile: (String) -> Unit,
        modifier: Modifier,
    ) {
        val colors = LocalAppColors.current
        val typography = LocalTmTypography.current
        // Dates and times are formatted in the device's current zone.
        val zone = ZoneId.systemDefault()
        val start = MatchStatusHelper.toEpochMillis(detail.startTime)
        val end = MatchStatusHelper.toEpochMillis(detail.endTime)
        // Role and member list are derived anew on each composition from the loaded detail.
        val role = MatchRules.getUserRole(detail)
        // Only members MatchRules counts as active are listed and counted in the section header.
        val members = MatchRules.filterActiveMembers(detail)
        Column(
            modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(AppSpacing.screenPadding),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.lg),
        ) {
            if (state.joinedSuccess) TmBadge("报名成功，记得按时到场", tone = BadgeTone.Green)
            TmCard {
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm)) {
                    Text(MatchRules.getDisplayTitle(detail), Modifier.weight(1f), color = colors.textPrimary, style = typography.title1)
                    // The status is judged against state.nowMillis, so the badge can change with
                    // each clock tick without a reload.
                    val (label, tone) = statusLabel(MatchRules.getMatchStatus(detail, state.nowMillis))
                    TmBadge(label, tone = tone)
                }
                // A start of 0 or less is treated as unknown, and the time row is left out.
                if (start > 0) {
                    InfoRow("时间", "${DisplayFormat.formatDateWithWeekday(start, state.nowMillis, zone)} ${DisplayFormat.formatTimeRange(start, end, zone)}")
                }
                // Blank parts are dropped before joining. For example, venue "" and district "X"
                // give "X", and both blank give "待定".
                InfoRow("地点", listOf(detail.venueName, detail.district).filter { it.isNotBlank() }.joinToString(" · ").ifEmpty { "待定" })
                // For court numbers [3, 5] the row reads "3号场、5号场".
                if (detail.venueNumbers.isNotEmpty()) InfoRow("场地", detail.venueNumbers.joinToString("、") { "${it}号场" })
                InfoRow("费用", MatchRules.getFeeLabel(detail))
                val min = detail.skillLevelMin
                val max = detail.skillLevelMax
                // The level row shows when at least one bound exists. Each bound is formatted by
                // formatDecimal and joined with "-"; with only one bound set, just that bound
                // appears.
                if (min != null || max != null) {
                    InfoRow("水平", listOfNotNull(min, max).joinToString("-") { DisplayFormat.formatDecimal(it) })
                }
                // For example, 3 of 4 places with getAvailableSlots returning 1 reads "3/4 人 · 还差
                // 1 人".
                InfoRow("人数", "${detail.participantCount}/${detail.participantCapacity} 人 · 还差 ${MatchRules.getAvailableSlots(detail)} 人")
                if (detail.description.isNotBlank()) Text(detail.description, color = colors.textSecondary, style = typography.body)
            }
            // Rating is offered only after the match has ended, and only to the host and members;
            // pending users and visitors never see it.
            if (MatchRules.getMatchStatus(detail, state.nowMillis) == MatchState.Ended && (role == InviteSender.Host || role == InviteSender.Member)) {
                TmButton("评价球友", { feedbackViewModel.open(detail.matchId) }, Modifier.fillMaxWidth(), variant = ButtonVariant.Tonal)
            }
            // The group chat button needs both a chat from activeChat and a host or member role.
            if (viewModel.activeChat(detail) != null && (role == InviteSender.Host || role == InviteSender.Member)) {
                TmButton("进入群聊", { viewModel.openGroupChat() }, Modifier.fillMaxWidth(), variant = ButtonVariant.Tonal)
            }
            Column(verticalArrangement = Arrangement.spacedBy(AppSpacing.sm)) {
                SectionHeader("报名成员 · ${members.size}")
                // Only the creator sees the manage toggle. It flips managingMembers, which
                // controls the remove buttons on the rows below.
                if (detail.isCreator) {
                    TmButton(if (state.managingMembers) "完成" else "管理成员", { viewModel.toggleManaging() }, variant = ButtonVariant.Text, size = ButtonSize.S)
                }
                members.forEach { member ->
                    val name = member.nickname?.takeIf { it.isNotBlank() } ?: "球友"
                    // A row whose user id is null or blank is still listed but cannot be tapped to
                    // open a profile.
                    val userId = member.userId
                    Row(
                        Modifier.fillMaxWidth().clickable(enabled = !userId.isNullOrBlank()) { userId?.let(onOpenProfile) },
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(AppSpacing.md),
                    ) {
                        Avatar(member.avatarUrl, name)
                        Text(name, Modifier.weight(1f), color = colors.textPrimary, style = typography.body)
                        if (member.isCreator) TmBadge("发起人", tone = BadgeTone.Clay)
                        // The check-in badge shows for any non-blank checkinStatus, whatever its
                        // value.
                        if (!member.checkinStatus.isNullOrBlank()) TmBadge("已签到", tone = BadgeTone.Green)
                        // Remove is offered only while managing, and never on the creator's row, a
                        // row without a user id, or the viewer's own row.
                        if (state.managingMembers && !member.isCreator && userId != null && userId != state.selfUserId) {
                            TmButton("移除", { viewModel.requestKick(userId, name) }, variant = ButtonVariant.Danger, size = ButtonSize.S)
                        }
                    }
                }
            }
        }
    }

    /**
     * What the viewer can do now, as bar buttons: a label and its BarAction. Check-in is offered while
     * MatchRules.isJoinable holds (from an hour before the start to the end, not yet checked in).
     */
    private fun barButtons(detail: MatchDetail, now: Long): Pair<String?, List<Pair<String, BarAction>>> {
        // The checks run in order (cancelled, ended, then role), and the first that applies
        // decides both the note and the buttons. The last button in a list is drawn as the primary
        // one.
        val status = MatchRules.getMatchStatus(detail, now)
        val role = MatchRules.getUserRole(detail)
        // A cancelled match offers no buttons, whatever the viewer's role.
        if (status == MatchState.Cancelled) return "球局已取消" to emptyList()
        if (status == MatchState.Ended) {
            // After the end, only the host gets a button: repeating the match.
            return "球局已结束" to if (role == InviteSender.Host) listOf("再发一局" to BarAction.Repeat) else emptyList()
        }
        return when (role) {
            // The host's note is null, so the bar's text area is empty. Buttons are added in this
            // order: venue while booking is pending, host check-in while joinable, and invite
            // every time. Invite is therefore always last and primary; for a booked match 30
            // minutes before its start the list is [发起人签到, 邀请球友].
            InviteSender.Host -> null to buildList {
                if (MatchRules.isBookingPending(detail)) add("填写场地" to BarAction.Venue)
                if (MatchRules.isJoinable(detail, now)) add("发起人签到" to BarAction.ExtraAlt)
                add("邀请球友" to BarAction.Invite)
            }
            InviteSender.Member -> when {
                // A pending reconfirm request from the host replaces the member's usual buttons.
                // The comparison ignores case, so "PENDING" matches too.
                detail.currentUserReconfirmStatus.equals("pending", ignoreCase = true) ->
                    "发起人请你确认是否到场" to listOf("不去了" to BarAction.Decline, "确认参加" to BarAction.ReconfirmYes)
                else -> "你已报名" to buildList {
                    // A member's buttons are leave (when canLeave holds), check-in (when joinable)
                    // and invite, which is always last and primary.
                    if (MatchRules.canLeave(detail, now)) add("退出球局" to BarAction.Leave)
                    if (MatchRules.isJoinable(detail, now)) add("签到" to BarAction.Extra)
                    add("邀请球友" to BarAction.Invite)
                }
            }
            // A pending request shows only the note, with no buttons.
            InviteSender.Pending -> "已提交报名，等发起人通过" to emptyList()
            InviteSender.Visitor -> {
                val eligibility = detail.joinEligibility
                when {
                    // Ineligibility is checked before fullness. Its action string picks the single
                    // button, and an unrecognised action leaves only the message.
                    eligibility != null && !eligibility.eligible -> eligibility.message to when (eligibility.action) {
                        "verify", "verification" -> listOf("去认证" to BarAction.Secondary)
                        "credit" -> listOf("查看守约分" to BarAction.Tertiary)
                        "login" -> listOf("去登录" to BarAction.Quaternary)
                        else -> emptyList()
                    }
                    // A match counts as full when it is flagged full, or when a positive capacity
                    // leaves 0 slots; with a capacity of 0, only isFull decides.
                    detail.isFull || (detail.participantCapacity > 0 && MatchRules.getAvailableSlots(detail) == 0) ->
                        "人数已满" to listOf("看看其他球局" to BarAction.Full)
                    // Join is offered only while the match is upcoming or ongoing, with the fee
                    // label as the note.
                    status == MatchState.Upcoming || status == MatchState.Ongoing -> MatchRules.getFeeLabel(detail) to listOf("报名" to BarAction.Join)
                    else -> "暂不能报名" to emptyList()
                }
            }
        }
    }

    @Composable
    private fun BottomBar(detail: MatchDetail, state: MatchDetailUiState, viewModel: MatchDetailViewModel) {
        val colors = LocalAppColors.current
        // Recomputed on every composition, so ticks and state changes re-evaluate the rules right
        // away.
        val (note, buttons) = barButtons(detail, state.nowMillis)
        Row(
            Modifier.fillMaxWidth().padding(AppSpacing.screenPadding),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(AppSpacing.md),
        ) {
            Text(note.orEmpty(), Modifier.weight(1f), color = colors.textSecondary, style = LocalTmTypography.current.callout)
            // While any action is busy, every button is disabled and the last one shows loading,
            // whichever action is running.
            buttons.forEachIndexed { index, (label, action) ->
                TmButton(
                    label,
                    { viewModel.onBarAction(action) },
                    variant = if (index == buttons.lastIndex) ButtonVariant.Primary else ButtonVariant.Secondary,
                    enabled = state.busy == null,
                    loading = state.busy != null && index == buttons.lastIndex,
                )
            }
        }
    }

    /** The "more" sheet: the MoreAction entries the viewer's role allows. */
    @Composable
    private fun MoreSheet(detail: MatchDetail, state: MatchDetailUiState, viewModel: MatchDetailViewModel) {
        val role = MatchRules.getUserRole(detail)
        // active is judged at the state's nowMillis, and most entries depend on it.
        val active = MatchRules.isActiveForUser(detail, state.nowMillis)
        // Entries appear in the order they are added. For example, a host with no chat whose match
        // is no longer active gets only 再发一局, plus 退出球局 when canLeave holds.
        val entries = buildList {
            if (active) add("邀请球友" to MoreAction.Invite)
            if (viewModel.activeChat(detail) != null && active) add("进入群聊" to MoreAction.GroupChat)
            if (role == InviteSender.Host && active) {
                add("管理成员" to MoreAction.ManageMembers)
                add("修改场地" to MoreAction.Venue)
                add("发起人签到" to MoreAction.Extra)
            }
            // Repeat for the host does not depend on active, unlike the host's other entries.
            if (role == InviteSender.Host) add("再发一局" to MoreAction.Repeat)
            if (MatchRules.canLeave(detail, state.nowMillis)) add("退出球局" to MoreAction.Leave)
            if (role == InviteSender.Host && active) add("取消球局" to MoreAction.Cancel)
            // Every role except the host can report, whatever the match's status.
            if (role != InviteSender.Host) add("举报" to MoreAction.Retry)
        }
        // The sheet is composed even while hidden: showMore decides whether it is visible, and
        // closeMore handles dismissal.
        TmBottomSheet(state.showMore, { viewModel.closeMore() }, title = "更多") {
            entries.forEach { (label, action) ->
                TmButton(label, { viewModel.onMoreAction(action) }, Modifier.fillMaxWidth(), variant = ButtonVariant.Text)
            }
        }
    }

    /**
     * The host's venue sheet: the venue's name, its court numbers and the cost (AA with a fee per person and the
     * court's total, or free), confirmed through confirmVenue at the match's own position.
     */
    @Composable
    private fun VenueSheet(detail: MatchDetail, state: MatchDetailUiState, viewModel: MatchDetailViewModel) {
        // The fields are seeded from the loaded match and keyed on matchId, so they reset only
        // when a different match is shown. Edits survive reloads of the same match and reopenings
        // of the sheet.
        var name by remember(detail.matchId) { mutableStateOf(detail.venueName) }
        var courts by remember(detail.matchId) { mutableStateOf(detail.venueNumbers.joinToString(" ")) }
        // The cost starts as AA when the match shares cost or has a fee; fee 0.0 with shareCost
        // false starts as free.
        var charged by remember(detail.matchId) { mutableStateOf(detail.shareCost || detail.fee > 0.0) }
        // A zero fee shows as an empty field rather than a formatted zero, and the court total is
        // treated the same way.
        var fee by remember(detail.matchId) { mutableStateOf(if (detail.fee > 0.0) DisplayFormat.formatDecimal(detail.fee) else "") }
        var courtFee by remember(detail.matchId) { mutableStateOf(detail.courtFeeTotal?.takeIf { it > 0.0 }?.let(DisplayFormat::formatDecimal).orEmpty()) }
        // While confirmVenue runs, the sheet cannot be dismissed and the confirm button shows
        // loading.
        val busy = state.busy == BusyAction.ConfirmVenue
        TmBottomSheet(state.showVenueSheet, { viewModel.closeVenueSheet() }, title = "填写场地", dismissible = !busy) {
            Text("订好场后填写实际场地，确认后球局变成“已订场”，开打前 1 小时开放签到。", color = LocalAppColors.current.textSecondary)
            FormTextField(name, { name = it }, Modifier.fillMaxWidth(), label = "球场名称", placeholder = "比如 徐汇网球中心", maxLength = 30)
            FormTextField(courts, { courts = it }, Modifier.fillMaxWidth(), label = "场地号", placeholder = "比如 3 5")
            Row(horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm)) {
                // Switching the cost mode clears the view model's field errors, as do edits to
                // either fee field.
                SelectableChip("AA 分摊", charged, { charged = true; viewModel.clearVenueErrors() })
                SelectableChip("免费", !charged, { charged = false; viewModel.clearVenueErrors() })
            }
            // The fee fields are shown only for AA. Their typed values are remembered outside this
            // branch, so they come back after switching to free and back.
            if (charged) {
                FormTextField(fee, { fee = it; viewModel.clearVenueErrors() }, Modifier.fillMaxWidth(), label = "每人费用", isError = state.venueErrors.fee != null, prefix = "¥")
                // The error texts shown come from state.venueErrors, not from any check in this
                // sheet.
                state.venueErrors.fee?.let { Text(it, color = LocalAppColors.current.danger) }
                FormTextField(courtFee, { courtFee = it; viewModel.clearVenueErrors() }, Modifier.fillMaxWidth(), label = "场地总费用", isError = state.venueErrors.courtFee != null, prefix = "¥")
                state.venueErrors.courtFee?.let { Text(it, color = LocalAppColors.current.danger) }
            }
            // The button needs only a non-blank venue name; every other field is passed to
            // confirmVenue as typed.
            TmButton(
                "确认场地",
                {
                    // Position and region come from the match, not the form, and missing
                    // coordinates are sent as 0.0. Court numbers are split on space, comma or "、"
                    // and non-numbers are dropped, so "3 5、x,7" gives [3, 5, 7]. Fees that do not
                    // parse are sent as null.
                    viewModel.confirmVenue(
                        VenueForm(
                            name, detail.latitude ?: 0.0, detail.longitude ?: 0.0, detail.locationRegion.orEmpty(),
                            ArrayList(courts.split(' ', ',', '、').mapNotNull { it.trim().toIntOrNull() }),
                            charged, fee.toDoubleOrNull(), courtFee.toDoubleOrNull(),
                        ),
                    )
                },
                Modifier.fillMaxWidth(),
                enabled = name.isNotBlank(),
                loading = busy,
            )
        }
    }

    /** The host's cancel sheet: an optional reason, then cancelMatch. */
    @Composable
    private fun CancelSheet(state: MatchDetailUiState, viewModel: MatchDetailViewModel) {
        // The reason is remembered without a key, so text typed before closing the sheet is still
        // there when it reopens.
        var reason by remember { mutableStateOf("") }
        // The sheet cannot be dismissed while the cancel request is running.
        TmBottomSheet(state.shouldCancel, { viewModel.closeCancelSheet() }, title = "取消球局", dismissible = state.busy != BusyAction.Cancel) {
            Text("此操作不可撤销，已报名的成员将收到通知。", color = LocalAppColors.current.textSecondary)
            FormTextField(reason, { reason = it }, Modifier.fillMaxWidth(), label = "取消原因", maxLength = 100, maxLines = 3)
            // The reason is trimmed before sending, and an empty reason is allowed.
            TmButton(
                "确认取消", { viewModel.cancelMatch(reason.trim()) }, Modifier.fillMaxWidth(),
                variant = ButtonVariant.Danger, loading = state.busy == BusyAction.Cancel,
            )
        }
    }

    /** The rating of co-players who checked in (PlayerFeedbackViewModel): tags and "play again" for each, then submit. */
    @OptIn(ExperimentalLayoutApi::class)
    @Composable
    private fun FeedbackSheet(feedback: PlayerFeedbackViewModel) {
        val state by feedback.uiState.collectAsState()
        val colors = LocalAppColors.current
        // The sheet cannot be dismissed while a submission is in flight.
        TmBottomSheet(state.visible, { feedback.dismiss() }, title = "评价球友", dismissible = !state.submitting) {
            val phase = state.phase
            val form = state.form
            // The loading, closed and error phases take precedence over the form; in any other
            // phase with no form, the sheet shows nothing.
            when {
                phase == FeedbackStatus.LOADING -> LoadingIndicator()
                phase is ClosedPhase -> EmptyState(phase.message)
                phase is ErrorPhase -> EmptyState(phase.message, actionLabel = "重试", onAction = { feedback.retry() })
                form != null -> {
                    // A partner with no recorded choices starts from a default FeedbackSelection;
                    // the choices live in the view model, keyed by userId.
                    form.partners.forEach { partner ->
                        val selection = state.selections[partner.userId] ?: FeedbackSelection()
                        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(AppSpacing.md)) {
                            Avatar(partner.avatar, partner.nickname)
                            Text(partner.nickname, Modifier.weight(1f), color = colors.textPrimary)
                            if (partner.mutualPlayAgain) TmBadge("互相还约", tone = BadgeTone.Green)
                        }
                        FlowRow(horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm), verticalArrangement = Arrangement.spacedBy(AppSpacing.sm)) {
                            form.tagOptions.forEach { option ->
                                SelectableChip(option.label, option.tag in selection.tags, { feedback.toggleTag(partner.userId, option.tag) })
                            }
                            // The tap sets the opposite of playAgain as it stood at this
                            // composition.
                            SelectableChip("下次还约", selection.playAgain, { feedback.setPlayAgain(partner.userId, !selection.playAgain) })
                        }
                    }
                    // When submitting is not allowed, the reason text is shown if there is one,
                    // and the submit button stays disabled.
                    if (!form.canSubmit) form.reasonText?.let { Text(it, color = colors.textSecondary) }
                    TmButton("提交评价", { feedback.submit() }, Modifier.fillMaxWidth(), enabled = form.canSubmit, loading = state.submitting)
                }
            }
        }
    }

    /** Shown when the match is full: up to three open matches like it, or the way home. */
    @Composable
    private fun SimilarSheet(similar: SimilarMatchesState?, viewModel: MatchDetailViewModel) {
        // Visible exactly while similar is non-null; the return lets the content below treat it as
        // non-null.
        TmBottomSheet(similar != null, { viewModel.closeSimilar() }, title = "看看其他球局") {
            if (similar == null) return@TmBottomSheet
            Text(similar.message, color = LocalAppColors.current.textSecondary)
            when {
                // Loading wins over cards, and an empty list offers the way home. Otherwise, only
                // cards that are MatchCardModel are drawn, each opening its own match.
                similar.loading -> LoadingIndicator()
                similar.cards.isEmpty() -> EmptyState("附近暂时没有类似的球局", actionLabel = "回首页", onAction = { viewModel.openHomeFromSimilar() })
                else -> similar.cards.filterIsInstance<MatchCardModel>().forEach { card ->
                    MatchCard(card, { viewModel.openSimilarMatch(card.id) })
                }
            }
        }
    }

    /**
     * state.dialog holds a single value, and each confirm dialog is shown when that value matches
     * it. Each dialog shows loading only for its own BusyAction.
     */
    @Composable
    private fun Dialogs(state: MatchDetailUiState, viewModel: MatchDetailViewModel) {
        val dialog = state.dialog
        // With no detail loaded, the join dialog's message is null.
        ConfirmDialog(
            visible = dialog == JoinConfirmDialog,
            title = "确认报名？",
            message = state.detail?.let { "${MatchRules.getDisplayTitle(it)} · ${MatchRules.getFeeLabel(it)}" },
            confirmText = "确认报名",
            onConfirm = { viewModel.confirmJoin() },
            onDismiss = { viewModel.dismissDialog() },
            loading = state.busy == BusyAction.Join,
        )
        // Leaving goes through confirmLeave, with its own busy flag.
        ConfirmDialog(
            visible = dialog == LeaveConfirmDialog,
            title = "取消报名？",
            message = "开打前 2 小时内不能退出",
            confirmText = "退出球局",
            onConfirm = { viewModel.confirmLeave() },
            onDismiss = { viewModel.dismissDialog() },
            loading = state.busy == BusyAction.Leave,
            destructive = true,
        )
        // Declining a reconfirm request goes through confirmDecline, and its loading follows
        // BusyAction.ReconfirmNo.
        ConfirmDialog(
            visible = dialog == DeclineConfirmDialog,
            title = "不去了？",
            message = "确认后你将退出这场球局",
            confirmText = "不去了",
            onConfirm = { viewModel.confirmDecline() },
            onDismiss = { viewModel.dismissDialog() },
            loading = state.busy == BusyAction.ReconfirmNo,
            destructive = true,
        )
        // The name shown comes from the KickConfirm value itself, so the message and the
        // visibility read the same dialog.
        ConfirmDialog(
            visible = dialog is KickConfirm,
            title = "移除报名",
            message = (dialog as? KickConfirm)?.let { "确定把 ${it.name} 移出这场球局吗？" },
            confirmText = "移除",
            onConfirm = { viewModel.confirmKick() },
            onDismiss = { viewModel.dismissDialog() },
            loading = state.busy == BusyAction.Kick,
            destructive = true,
        )
        // A dialog that is a GuideHolder shows its guide's message, and confirming hands that
        // guide to onGuideAction. This dialog has no loading state.
        val guide = (dialog as? GuideHolder)?.guide
        ConfirmDialog(
            visible = guide != null,
            title = "暂时不能报名",
            message = guide?.message,
            confirmText = "去处理",
            onConfirm = { guide?.let(viewModel::onGuideAction) },
            onDismiss = { viewModel.dismissDialog() },
        )
    }
}
