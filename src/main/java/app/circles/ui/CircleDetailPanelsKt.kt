/*
 * Builds a circle's detail screen and the sheets, dialogs and cards that hang off it.
 * CircleDetailScreen collects the view model's state flows and keeps a group of nullable
 * selections (member, activity, signup, target ids) in composition state. A non-null selection is
 * what makes its sheet or confirm dialog visible, and confirming calls the matching view-model
 * method and then clears the selection. A loaded circle shows a header over two tabs: an intro tab
 * with the member row and an activities tab with activity cards followed by matches.
 * canManageActivity is the one permission rule shared by the cards, the actions sheet and the
 * signups dialog, and sheets that animate closed keep their last item through rememberLastNonNull
 * so they still have content while hiding.
 */
package app.circles.ui

import android.net.Uri
import android.view.HapticFeedbackConstants
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.MoreVert
import androidx.compose.material.icons.rounded.Place
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import app.data.media.imageVariantUrl
import app.data.media.toFullImageUrl
import app.navigation.CircleShareHandler
import app.navigation.TopBarNavigation
import app.ui.components.AppCard
import app.ui.components.AppDivider
import app.ui.components.AppTabRow
import components.AppTopBar
import app.ui.components.Avatar
import app.ui.components.ButtonSize
import app.ui.components.ButtonVariant
import app.ui.components.ConfirmDialog
import app.ui.components.EditText
import app.ui.components.EmptyState
import app.ui.components.HeaderCard
import app.ui.components.LoadingSpinner
import app.ui.components.LocalToast
import app.ui.components.ModalSheet
import app.ui.components.NetworkImage
import app.ui.components.PrimaryButton
import app.ui.components.SectionHeader
import app.ui.components.Skeleton
import app.ui.components.rememberLastNonNull
import app.ui.effects.softShadow
import app.ui.gallery.ImageViewer
import app.ui.media.ViewerImage
import app.ui.picker.rememberImagePicker
import app.theme.AppShapes
import app.format.Dimens
import app.theme.LocalAppColors as LocalColors
import app.theme.LocalTypography
import app.ui.theme.OverlayColors
import app.ui.theme.ShadowAlpha
import app.ui.theme.withTabularNumbers
import app.ui.time.rememberClock
import app.ui.tokens.Elevation
import app.theme.Sizes
import app.theme.Spacing
import com.cyrovia.app.data.appwrite.UserDocument
import com.cyrovia.app.data.repository.ActivitySignup
import com.cyrovia.app.data.repository.CircleActivity
import com.cyrovia.app.feature.circles.CircleDetailViewModel
import com.cyrovia.app.model.Circle
import com.cyrovia.app.data.remote.tcb.model.MatchItem
import kotlinx.coroutines.launch

val MemberStatuses = listOf("member", "admin", "owner")

/**
 * Bottom sheet listing who signed up for one activity. It shows a spinner while loading, a
 * placeholder text when the list is empty, and otherwise one SignupRow per signup. canManage
 * becomes each row's remove permission. Only the row whose userId equals removingSignupId is
 * marked as removing, so the in-flight removal is tracked by user id, not by signup id.
 */
@Composable
fun SignupMembersDialog(
    visible: Boolean,
    activity: CircleActivity?,
    members: List<ActivitySignup>,
    loading: Boolean,
    canManage: Boolean,
    removingSignupId: String?,
    onRemoveRequest: (ActivitySignup) -> Unit,
    onDismiss: () -> Unit
) {
    val colors = LocalColors.current
    ModalSheet(
        visible = visible,
        onDismiss = onDismiss,
        title = "报名成员"
    ) {
            // Loading is checked first, so any members already held stay hidden until loading
            // ends.
            if (loading) Box(Modifier.fillMaxWidth().padding(vertical = Spacing.lg), contentAlignment = Alignment.Center) {
                LoadingSpinner(color = colors.primary, size = Dimens.icon)
            }
            else if (members.isEmpty()) Text("暂时还没人报名", color = colors.textTertiary, style = LocalTypography.current.caption)
            else members.forEach { signup ->
                SignupRow(
                    signup = signup,
                    canRemove = canManage,
                    removing = removingSignupId == signup.userId,
                    onRemove = { onRemoveRequest(signup) }
                )
            }
    }
}

/**
 * Action sheet for one activity. Visibility follows the live activity argument, while the buttons
 * act on the retained copy. The buttons only report the chosen action with the activity and never
 * close the sheet themselves; the caller clears the selection. Edit and delete need canManage, and
 * the signups entry appears whenever onSignups is non-null, whatever canManage is.
 */
@Composable
fun ActivityActionsSheet(
    activity: CircleActivity?,
    canManage: Boolean,
    onEdit: (CircleActivity) -> Unit,
    onDelete: (CircleActivity) -> Unit,
    onSignups: ((CircleActivity) -> Unit)?,
    onDismiss: () -> Unit
) {
    // Keeps the last activity so the sheet still has content while it closes
    val shown = rememberLastNonNull(activity)
    ModalSheet(visible = activity != null, onDismiss = onDismiss, title = "活动操作") {
        val colors = LocalColors.current
        // If no activity has ever been shown, the sheet body stays empty instead of drawing
        // buttons for a null activity.
        val current = shown ?: return@ModalSheet
            if (canManage) TextButton({ onEdit(current) }, Modifier.fillMaxWidth(), colors = ButtonDefaults.textButtonColors(contentColor = colors.textPrimary)) { Text("编辑活动") }
            if (onSignups != null) TextButton({ onSignups(current) }, Modifier.fillMaxWidth(), colors = ButtonDefaults.textButtonColors(contentColor = colors.textPrimary)) { Text("管理报名成员") }
            if (canManage) TextButton({ onDelete(current) }, Modifier.fillMaxWidth(), colors = ButtonDefaults.textButtonColors(contentColor = colors.accentRed)) { Text("删除活动") }
    }
}

/**
 * Card for one activity: title row, optional time and location lines, an image pager, and a bottom
 * row with the signups button and a signup toggle. The overflow button is drawn only for managers.
 * signedUp picks the label, the variant and which callback runs, so one button both signs up and
 * cancels. All actions are passed out through callbacks with the activity, and the card holds no
 * state of its own.
 */
@Composable
fun ActivityCard(
    activity: CircleActivity,
    callbacks: ActivityCallbacks,
    modifier: Modifier,
    signedUp: Boolean,
    canManage: Boolean
) {
    val colors = LocalColors.current
    val typography = LocalTypography.current
    AppCard(modifier = modifier.fillMaxWidth()) {
        Column(Modifier.padding(Spacing.md), verticalArrangement = Arrangement.spacedBy(Spacing.sm)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(activity.title.orEmpty(), Modifier.weight(1f), color = colors.textPrimary, style = typography.title)
                if (canManage) {
                    IconButton(onClick = { callbacks.onMore(activity) }) {
                        Icon(Icons.Rounded.MoreHoriz, "更多", tint = colors.textTertiary)
                    }
                }
            }
            // activityTime is shown exactly as stored, with no date formatting.
            activity.activityTime?.let { InfoRow(Icons.Rounded.Schedule, it) }
            // A blank location counts as absent, so no empty row with an icon is drawn.
            activity.location?.takeUnless { it.isBlank() }?.let { InfoRow(Icons.Rounded.Place, it) }
            // ImagePager returns at once for an empty list, so cards without images take no space
            // here.
            ImagePager(activity.imageUrls)
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The count comes from activity.participantCount and is not recomputed from any
                // loaded signup list.
                SignupsButton(activity.participantCount) { callbacks.onShowSignups(activity) }
                Spacer(Modifier.weight(1f))
                PrimaryButton(
                    text = if (signedUp) "取消报名" else "报名",
                    onClick = { if (signedUp) callbacks.onCancelSignup(activity) else callbacks.onSignup(activity) },
                    variant = if (signedUp) ButtonVariant.Tonal else ButtonVariant.Primary,
                    size = ButtonSize.S
                )
            }
        }
    }
}

/**
 * Header for the circle: a bordered card with the name and a member count, plus a full-width join
 * button for non-members. memberCount is passed separately from circle.memberCount so the caller
 * can show an adjusted number. While a request is pending the button switches to the tonal style
 * and is disabled, so onJoin can only fire from the normal state.
 */
@Composable
fun CircleHeader(
    circle: Circle,
    isMember: Boolean,
    isJoinPending: Boolean,
    onJoin: () -> Unit,
    memberCount: Int
) {
    val colors = LocalColors.current
    val typography = LocalTypography.current
    // The outline color at 80% opacity is used as the header card's 1dp border.
    val borderColor = colors.outline.copy(alpha = 0.8f)
    Column(
        Modifier.fillMaxWidth().padding(horizontal = Spacing.page, vertical = Spacing.lg),
        verticalArrangement = Arrangement.spacedBy(Spacing.md)
    ) {
        HeaderCard(Modifier.fillMaxWidth().clip(AppShapes.card), false) {
            Column(
                Modifier.fillMaxWidth().border(1.dp, borderColor, AppShapes.card).padding(Spacing.lg),
                verticalArrangement = Arrangement.spacedBy(Spacing.sm)
            ) {
                Text(circle.name, color = colors.textPrimary, style = typography.title)
                Text("$memberCount 名成员", color = colors.textSecondary, style = typography.caption)
            }
        }
            if (!isMember) {
                PrimaryButton(
                    text = if (isJoinPending) "申请审核中" else "申请加入",
                    onClick = onJoin,
                    modifier = Modifier.fillMaxWidth(),
                    variant = if (isJoinPending) ButtonVariant.Tonal else ButtonVariant.Primary,
                    size = ButtonSize.M,
                    enabled = !isJoinPending
                )
            }
    }
}

/**
 * Top-level screen for one circle. It reads all data from the view model's flows and keeps every
 * open sheet or dialog as a nullable selection held locally. The top-bar menu appears only for
 * members of a loaded circle. The body switches on the UI state between a skeleton, an error with
 * retry, and the loaded layout. In the loaded layout, each selection drives one overlay, and each
 * confirm action calls the view model and then clears its selection.
 */
@Composable
fun CircleDetailScreen(
    model: CircleDetailViewModel = hiltViewModel(),
    navigation: TopBarNavigation,
    shareHandler: CircleShareHandler,
    onOpenSettings: (Circle) -> Unit,
    onNavigate: (String) -> Unit,
    onMemberClick: (String) -> Unit,
    onInvite: (Circle) -> Unit,
    onManageSignups: (CircleActivity) -> Unit,
    onMatchClick: (MatchItem) -> Unit = {}
) {
    // Each flow is collected into Compose state, and reading .value below makes the screen
    // recompose when the flow emits.
    val uiState = model.uiState.collectAsState()
    val activitySignups = model.activitySignups.collectAsState()
    val loadingActivitySignupId = model.loadingActivitySignupId.collectAsState()
    val removingSignupId = model.removingSignupId.collectAsState()
    val mySignedUpActivityIds = model.mySignedUpActivityIds.collectAsState()
    val matches = model.matchesState.collectAsState()
    val activities = model.activitiesState.collectAsState()
    val toast = LocalToast.current
    val scope = rememberCoroutineScope()
    // The join dialog flag, the create-activity flag and the selected tab are saveable and survive
    // configuration changes. The other selections use plain remember and reset.
    val showJoinDialog = rememberSaveable { mutableStateOf(false) }
    val removeMemberId = remember { mutableStateOf<String?>(null) }
    val transferTargetId = remember { mutableStateOf<String?>(null) }
    val selectedMember = remember { mutableStateOf<UserDocument?>(null) }
    val signupsActivity = remember { mutableStateOf<CircleActivity?>(null) }
    val removeSignupTarget = remember { mutableStateOf<ActivitySignup?>(null) }
    val cancelSignupActivity = remember { mutableStateOf<CircleActivity?>(null) }
    val actionsActivity = remember { mutableStateOf<CircleActivity?>(null) }
    val deletingActivity = remember { mutableStateOf<CircleActivity?>(null) }
    val showCreateActivity = rememberSaveable { mutableStateOf(false) }
    val editingActivity = remember { mutableStateOf<CircleActivity?>(null) }
    val menuExpanded = remember { mutableStateOf(false) }
    val selectedTab = rememberSaveable { mutableIntStateOf(0) }
    // Keyed on the model, so the collector runs once per view model for as long as the screen is
    // composed and shows each toast event as it arrives.
    LaunchedEffect(model) {
        model.toastEvents.collect { message -> toast.show(message) }
    }
    // success is null in any state except a loaded one, which leaves circle null and hides the
    // top-bar menu.
    val success = uiState.value as? CircleSuccessState
    val circle = success?.circle
    // A null or unknown status, such as "pending", counts as not a member.
    val isMember = listOf("member", "admin", "owner").contains(success?.userStatus)
    val colors = LocalColors.current
    Column(Modifier.fillMaxSize().background(colors.background)) {
        AppTopBar(
            title = "球圈",
            onBack = navigation.onBack,
            actions = {
                if (circle != null && isMember) {
                    // The overflow menu's open state is local and each item closes it before
                    // running its action.
                    IconButton(onClick = { menuExpanded.value = true }) {
                        Icon(Icons.Rounded.MoreVert, "更多")
                    }
                    DropdownMenu(expanded = menuExpanded.value, onDismissRequest = { menuExpanded.value = false }) {
                        DropdownMenuItem(text = { Text("邀请球友") }, onClick = {
                            menuExpanded.value = false
                            onInvite(circle)
                        })
                        DropdownMenuItem(text = { Text("分享球圈") }, onClick = {
                            menuExpanded.value = false
                            shareHandler.share(circle)
                        })
                        DropdownMenuItem(text = { Text("球圈设置") }, onClick = {
                            menuExpanded.value = false
                            onOpenSettings(circle)
                        })
                        // Leaving runs in a coroutine, and the confirmation toast is shown only
                        // after leaveCircle returns.
                        DropdownMenuItem(text = { Text("退出球圈") }, onClick = {
                            menuExpanded.value = false
                            scope.launch {
                                model.leaveCircle()
                                toast.show("已退出球圈")
                            }
                        })
                    }
                }
            }
        )
        // Takes the height left under the top bar so the tabs below can split it with their own
        // weights.
        Box(Modifier.fillMaxWidth().weight(1f)) {
            // Only the three states have content; any other state leaves the body empty.
            when (val state = uiState.value) {
                is CircleUiLoading -> LoadingPlaceholder()
                is CircleError -> EmptyState(
                    title = "加载失败",
                    message = state.message,
                    icon = Icons.Rounded.CloudOff,
                    actionLabel = "重试",
                    onAction = { model.loadCircleDetail() }
                )
                is CircleSuccessState -> {
                    val userStatus = state.userStatus
                    val loadedCircle = state.circle
                    // A missing user id becomes the empty string. canManageActivity treats a blank
                    // id as no permission, but the circle-level check below compares the empty
                    // string with creatorId.
                    val currentUserId = model.currentUserId ?: ""
                    val joined = listOf("member", "admin", "owner").contains(userStatus)
                    val pending = userStatus == "pending"
                    // Circle-level management: the circle's creator, or anyone whose status is
                    // owner or admin. For example, user "u1" with status "member" who created the
                    // circle still manages it.
                    val canManage = currentUserId == loadedCircle.creatorId ||
                        listOf("owner", "admin").contains(state.userStatus)
                    val view = LocalView.current
                    // These two values are remembered inside the loaded branch. Leaving that state
                    // (for example to loading) drops them, and they start over on the next load.
                    val previousStatus = remember { mutableStateOf<String?>(null) }
                    val joinedMemberCount = remember { mutableStateOf<Int?>(null) }
                    // On the first run previous is null, so it only records the status. Later, for
                    // example when the status goes from "pending" to "member", it vibrates and
                    // stores the member count of that moment (say 12). A change that leaves the
                    // user not joined does nothing but update the record.
                    LaunchedEffect(state.userStatus) {
                        val previous = previousStatus.value
                        if (joined && previous != null && previous != state.userStatus) {
                            view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
                            joinedMemberCount.value = loadedCircle.memberCount
                        }
                        // Recorded after the comparison, so the next status change is compared
                        // against this one.
                        previousStatus.value = state.userStatus
                    }
                    // Counts the new member in until the loaded member count catches up
                    val memberCount = joinedMemberCount.value
                        ?.takeIf { it == loadedCircle.memberCount }
                        ?.let { it + 1 }
                        ?: loadedCircle.memberCount
                    // This layout holds the header, the tab row and the tab body. The body gets
                    // the remaining height through weight.
                    Column(Modifier.fillMaxSize()) {
                        CircleHeader(
                            circle = loadedCircle,
                            isMember = joined,
                            isJoinPending = pending,
                            onJoin = { if (!pending) showJoinDialog.value = true },
                            memberCount = memberCount
                        )
                        // Tab index 0 is the intro and 1 is the activities list, matching the
                        // label order.
                        AppTabRow(
                            listOf("简介", "活动"),
                            selectedTab.intValue,
                            { selectedTab.intValue = it },
                            Modifier.padding(horizontal = Spacing.page)
                        )
                        AppDivider()
                        Box(Modifier.weight(1f)) {
                            when (selectedTab.intValue) {
                                // Once a join has been seen in this composition, the current
                                // user's name stays highlighted in the member row until the loaded
                                // branch is left.
                                0 -> CircleIntroTab(
                                    state = state,
                                    circle = loadedCircle,
                                    onMemberClick = onMemberClick,
                                    onMemberLongPress = { selectedMember.value = it },
                                    onOpenSettings = onOpenSettings,
                                    highlightUserId = if (joinedMemberCount.value != null) currentUserId else null
                                )
                                // The activities tab gets flow values and a permission flag, and
                                // it reports user actions back through an ActivityCallbacks built
                                // here.
                                1 -> CircleActivitiesTab(
                                    matches = matches.value,
                                    activities = activities.value,
                                    currentUserId = currentUserId,
                                    circleCreatorId = loadedCircle.creatorId,
                                    userStatus = state.userStatus,
                                    mySignedUpActivityIds = mySignedUpActivityIds.value,
                                    canCreate = canManage,
                                    callbacks = ActivityCallbacks(
                                        { model.signupActivity(it.id) },
                                        { cancelSignupActivity.value = it },
                                        { activity ->
                                            signupsActivity.value = activity
                                            // The selection opens the signups dialog right away
                                            // and the load runs alongside it, so the dialog shows
                                            // its spinner until the signups arrive.
                                            model.loadActivitySignups(activity.id)
                                        },
                                        { actionsActivity.value = it }
                                    ),
                                    onMatchClick = onMatchClick,
                                    onCreateActivity = { showCreateActivity.value = true }
                                )
                                else -> {}
                            }
                            // The floating publish button appears only on the activities tab and
                            // only for circle managers, aligned to the bottom end over the list.
                            if (selectedTab.intValue == 1 && canManage) {
                                PrimaryButton(
                                    text = "发布活动",
                                    onClick = { showCreateActivity.value = true },
                                    modifier = Modifier
                                        .align(Alignment.BottomEnd)
                                        .padding(Spacing.page)
                                        .softShadow(Elevation.raised, AppShapes.pill, colors.primary, ShadowAlpha.soft),
                                    size = ButtonSize.M,
                                    icon = Icons.Rounded.Add
                                )
                            }
                        }
                    }
                    // Sending a request calls applyToJoin and then hides the dialog. The message
                    // may be empty.
                    JoinRequestDialog(
                        visible = showJoinDialog.value,
                        onDismiss = { showJoinDialog.value = false },
                        onSubmit = { message ->
                            model.applyToJoin(message)
                            showJoinDialog.value = false
                        }
                    )
                    // Member sheet opened by a long press in the intro tab. Its actions only set
                    // target ids, so removal and transfer still go through the confirm dialogs
                    // below.
                    MemberActions(
                        member = selectedMember.value,
                        isOwner = state.userStatus == "owner",
                        onRemove = { removeMemberId.value = it },
                        onPromote = { model.setMemberRole(it, if (state.memberRoles[it] == "admin") "member" else "admin") },
                        onTransfer = { transferTargetId.value = it },
                        onDismiss = { selectedMember.value = null }
                    )
                    // Confirms a member removal. The id is read when confirming and cleared
                    // whether or not it was set.
                    ConfirmDialog(
                        visible = removeMemberId.value != null,
                        title = "移除成员",
                        confirmText = "移除",
                        onConfirm = {
                            removeMemberId.value?.let { model.kickMember(it) }
                            removeMemberId.value = null
                        },
                        onDismiss = { removeMemberId.value = null },
                        message = "确定要将该成员移出球圈吗？",
                        destructive = true
                    )
                    // Transfer confirmation follows the same pattern: the target id is read at
                    // confirm time and then cleared.
                    ConfirmDialog(
                        visible = transferTargetId.value != null,
                        title = "转让圈主？",
                        confirmText = "转让",
                        onConfirm = {
                            transferTargetId.value?.let { model.transferOwnership(it) }
                            transferTargetId.value = null
                        },
                        onDismiss = { transferTargetId.value = null },
                        message = "转让后你会成为普通成员，球圈的管理权交给对方",
                        destructive = true
                    )
                    // Management rights are worked out per activity. With no target the sheet is
                    // hidden and canManage is false.
                    val actionsTarget = actionsActivity.value
                    ActivityActionsSheet(
                        activity = actionsTarget,
                        canManage = actionsTarget != null &&
                            canManageActivity(actionsTarget, currentUserId, loadedCircle.creatorId, state.userStatus),
                        onEdit = { editingActivity.value = it },
                        onDelete = { deletingActivity.value = it },
                        onSignups = { actionsActivity.value = null; signupsActivity.value = it; model.loadActivitySignups(it.id); onManageSignups(it) },
                        onDismiss = { actionsActivity.value = null }
                    )
                    // The last non-null activity keeps the dialog filled while it closes. Its
                    // signups are looked up by id in the loaded map, and an id not loaded yet
                    // gives an empty list.
                    val signupsShown = rememberLastNonNull(signupsActivity.value)
                    val signups = signupsShown?.let { activitySignups.value[it.id] } ?: emptyList()
                    SignupMembersDialog(
                        visible = signupsActivity.value != null,
                        activity = signupsShown,
                        members = signups,
                        loading = signupsShown != null && loadingActivitySignupId.value == signupsShown.id,
                        canManage = signupsShown != null && signupsShown.status == "open" &&
                            canManageActivity(signupsShown, currentUserId, loadedCircle.creatorId, state.userStatus),
                        removingSignupId = removingSignupId.value,
                        onRemoveRequest = { removeSignupTarget.value = it },
                        onDismiss = { signupsActivity.value = null }
                    )
                    // Kept after clearing so the confirm message still names the person while the
                    // dialog animates out. A blank or missing name falls back to a generic label.
                    val removingSignup = rememberLastNonNull(removeSignupTarget.value)
                    val signupName = removingSignup?.userName?.takeUnless { it.isBlank() } ?: "该成员"
                    ConfirmDialog(
                        visible = removeSignupTarget.value != null,
                        title = "移除报名",
                        confirmText = "移除",
                        onConfirm = {
                            val signup = removeSignupTarget.value
                            val activity = signupsActivity.value
                            if (signup != null && activity != null) model.removeActivitySignup(activity.id, signup.userId)
                            removeSignupTarget.value = null
                        },
                        onDismiss = { removeSignupTarget.value = null },
                        message = "确定将「" + signupName + "」移出本次活动？移除后名额会立即释放。",
                        destructive = true
                    )
                    // Cancelling one's own signup is confirmed first. The card's cancel action
                    // only sets this selection.
                    ConfirmDialog(
                        visible = cancelSignupActivity.value != null,
                        title = "取消报名？",
                        confirmText = "取消报名",
                        onConfirm = {
                            cancelSignupActivity.value?.let { model.cancelSignup(it.id) }
                            cancelSignupActivity.value = null
                        },
                        onDismiss = { cancelSignupActivity.value = null },
                        message = "取消后名额会让给其他球友",
                        dismissText = "再想想",
                        destructive = true
                    )
                    // Deletion is confirmed here, and the actions sheet only sets the target.
                    ConfirmDialog(
                        visible = deletingActivity.value != null,
                        title = "删除活动？",
                        confirmText = "删除",
                        onConfirm = {
                            deletingActivity.value?.let { model.deleteActivity(it.id) }
                            deletingActivity.value = null
                        },
                        onDismiss = { deletingActivity.value = null },
                        message = "此操作不可撤销，已报名的成员将收到通知。",
                        destructive = true
                    )
                    // The create editor is always composed and shown through its flag. Its onSave
                    // drops the existing-images list, which is always empty for a new activity.
                    // The editor hands over location before eventTime, while createActivity takes
                    // eventTime before location.
                    ActivityEditor(
                        onDismiss = { showCreateActivity.value = false },
                        onSave = { title, description, location, eventTime, maxParticipants, _, newImages ->
                            model.createActivity(title, description, eventTime, location, maxParticipants, newImages)
                            showCreateActivity.value = false
                        },
                        visible = showCreateActivity.value
                    )
                    // The edit editor is composed only after the first edit request. The retained
                    // activity keeps it filled while it closes after editingActivity is cleared.
                    val editingShown = rememberLastNonNull(editingActivity.value)
                    if (editingShown != null) {
                        ActivityEditor(
                            activity = editingShown,
                            onDismiss = { editingActivity.value = null },
                            onSave = { title, description, location, eventTime, maxParticipants, images, newImages ->
                                model.updateActivity(
                                    editingShown.id, title, description, eventTime, location, maxParticipants,
                                    images, newImages
                                )
                                editingActivity.value = null
                            },
                            visible = editingActivity.value != null
                        )
                    }
                }
                else -> {}
            }
        }
    }
}

/**
 * Activities tab. When there are no activities and no matches, it shows an empty state whose text
 * and action depend on canCreate. Otherwise it shows one lazy list with all activity cards first
 * and then all match cards. Signup state and management rights are worked out per activity from
 * the passed set and ids.
 */
@Composable
fun CircleActivitiesTab(
    matches: List<MatchItem>,
    activities: List<CircleActivity>,
    currentUserId: String?,
    circleCreatorId: String,
    userStatus: String?,
    mySignedUpActivityIds: Set<String>,
    canCreate: Boolean,
    callbacks: ActivityCallbacks,
    onMatchClick: (MatchItem) -> Unit,
    onCreateActivity: () -> Unit
) {
    // One clock is shared by every match card in the list.
    val clock = rememberClock()
    if (matches.isEmpty() && activities.isEmpty()) {
        Column(Modifier.verticalScroll(rememberScrollState())) {
            EmptyState(
                title = "还没有活动",
                message = if (canCreate) "发布一场圈内活动，成员可以直接报名" else "圈主发布活动后，会出现在这里",
                icon = Icons.Rounded.Event,
                actionLabel = if (canCreate) "发布活动" else null,
                onAction = if (canCreate) onCreateActivity else null
            )
        }
        // Returns early so the empty state and the list are never composed together.
        return
    }
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(
            start = Spacing.page,
            top = Spacing.md,
            end = Spacing.page,
            bottom = Sizes.bottomBarHeight + Spacing.xxl
        ),
        verticalArrangement = Arrangement.spacedBy(Spacing.md)
    ) {
        // signedUp is a set lookup by activity id, and canManage is checked per card.
        items(activities) { activity ->
            ActivityCard(
                activity = activity,
                callbacks = callbacks,
                modifier = Modifier,
                signedUp = activity.id in mySignedUpActivityIds,
                canManage = canManageActivity(activity, currentUserId, circleCreatorId, userStatus)
            )
        }
        items(matches) { match ->
            MatchCard(match = match, clock = clock, onClick = { onMatchClick(match) })
        }
    }
}

/**
 * Skeleton shown while the circle loads: a circular avatar block beside two lines of different
 * fractions, followed by two card placeholders.
 */
@Composable
fun LoadingPlaceholder() {
    Column(
        Modifier.padding(horizontal = Spacing.page, vertical = Spacing.lg),
        verticalArrangement = Arrangement.spacedBy(Spacing.md)
    ) {
        Row(horizontalArrangement = Arrangement.spacedBy(Spacing.md), verticalAlignment = Alignment.CenterVertically) {
            Skeleton.Block(Modifier.size(Sizes.skeletonAvatar), CircleShape)
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(Spacing.sm)) {
                Skeleton.Line(0.55f)
                Skeleton.Line(0.35f)
            }
        }
        Skeleton.Card()
        Skeleton.Card()
    }
}

/**
 * Decides whether a user may edit, delete or manage signups for an activity. A null or blank user
 * id never qualifies. Otherwise the activity's creator, the circle's creator, or a circle owner or
 * admin does. For example, "u2" with status "member" can manage only the activities whose
 * creatorId is "u2".
 */
fun canManageActivity(
    activity: CircleActivity,
    currentUserId: String?,
    circleCreatorId: String,
    circleUserStatus: String?
): Boolean {
    return !currentUserId.isNullOrBlank() && (
        currentUserId == activity.creatorId ||
            currentUserId == circleCreatorId ||
            circleUserStatus == "owner" ||
            circleUserStatus == "admin"
    )
}

/**
 * Sheet of owner actions for one member, titled with the member's nickname. The three buttons
 * appear only when isOwner is true. Each passes user_id to its callback without closing the sheet,
 * and the caller decides what happens next.
 */
@Composable
fun MemberActions(
    member: UserDocument?,
    isOwner: Boolean,
    onRemove: (String) -> Unit,
    onPromote: (String) -> Unit,
    onTransfer: (String) -> Unit,
    onDismiss: () -> Unit
) {
    // Keeps the last member so the sheet still has content while it closes
    val shown = rememberLastNonNull(member)
    ModalSheet(visible = member != null, onDismiss = onDismiss, title = shown?.nickname ?: "成员操作") {
        val colors = LocalColors.current
        // The body stays empty until a member has been shown.
        val current = shown ?: return@ModalSheet
            if (isOwner) {
                TextButton({ onPromote(current.user_id) }, Modifier.fillMaxWidth(), colors = ButtonDefaults.textButtonColors(contentColor = colors.textPrimary)) { Text("设置/取消管理员") }
                TextButton({ onTransfer(current.user_id) }, Modifier.fillMaxWidth(), colors = ButtonDefaults.textButtonColors(contentColor = colors.textPrimary)) { Text("转让圈主") }
                TextButton({ onRemove(current.user_id) }, Modifier.fillMaxWidth(), colors = ButtonDefaults.textButtonColors(contentColor = colors.accentRed)) { Text("移除成员") }
            }
    }
}

/**
 * Form sheet used both to create an activity (activity null) and to edit one. Each field's state
 * is remembered against the activity id and the visible flag, so switching activities, or opening
 * or closing the sheet, refills the fields from the activity or empties them. Saving checks only
 * the title and passes the raw text values, the kept image urls and the new uris to onSave.
 * Closing after a save is left to the caller.
 */
@Composable
fun ActivityEditor(
    activity: CircleActivity? = null,
    onDismiss: () -> Unit,
    onSave: (
        title: String,
        description: String,
        location: String,
        eventTime: String,
        maxParticipants: Int?,
        images: List<String>,
        newImages: List<Uri>
    ) -> Unit,
    visible: Boolean
) {
    val toast = LocalToast.current
    val scope = rememberCoroutineScope()
    // The form is reset whenever another activity is edited or the sheet is shown again
    val key = activity?.id ?: "create"
    val title = remember(key, visible) { mutableStateOf(activity?.title ?: "") }
    val content = remember(key, visible) { mutableStateOf(activity?.description ?: "") }
    val location = remember(key, visible) { mutableStateOf(activity?.location ?: "") }
    val eventTime = remember(key, visible) { mutableStateOf(activity?.activityTime ?: "") }
    val maxParticipantsText = remember(key, visible) { mutableStateOf(activity?.maxParticipants?.toString() ?: "") }
    val images = remember(key, visible) { mutableStateOf(activity?.imageUrls ?: emptyList()) }
    val newImages = remember(key, visible) { mutableStateOf(emptyList<Uri>()) }
    // Up to six images in total; the picker is always allowed at least one
    val remaining = (6 - images.value.size - newImages.value.size).coerceAtLeast(1)
    val picker = rememberImagePicker(
        "发布球圈活动需要访问「相册/媒体」权限，用于从你的相册选择活动图片。我们仅读取你主动选择的图片，不会扫描相册其他内容。",
        remaining,
        { picked: List<Uri> -> newImages.value = (newImages.value + picked).take(6 - images.value.size) }
    )
    ModalSheet(visible = visible, onDismiss = onDismiss, title = if (activity == null) "发布活动" else "编辑活动") {
            EditText(name = "title", value = title.value, onValueChange = { title.value = it }, label = "标题")
            EditText(name = "description", value = content.value, onValueChange = { content.value = it }, label = "内容", singleLine = false)
            EditText(name = "location", value = location.value, onValueChange = { location.value = it }, label = "地点")
            EditText(name = "time", value = eventTime.value, onValueChange = { eventTime.value = it }, label = "时间")
            EditText(name = "maxParticipants", value = maxParticipantsText.value, onValueChange = { maxParticipantsText.value = it }, label = "最大容量（如果限制报名人数）")
            // Removal is by value, and the list minus operator drops the first matching entry
            // only.
            ActivityImagesRow(
                existing = images.value,
                added = newImages.value,
                onRemoveExisting = { url -> images.value = images.value - url },
                onRemoveAdded = { uri -> newImages.value = newImages.value - uri },
                onAdd = { picker.launch() }
            )
            PrimaryButton(
                text = if (activity != null) "保存修改" else "发布",
                onClick = {
                    if (title.value.isBlank()) {
                        scope.launch { toast.show("请填写活动标题") }
                    } else {
                        onSave(
                            title.value,
                            content.value,
                            location.value,
                            eventTime.value,
                            maxParticipantsText.value.toIntOrNull(),
                            images.value,
                            newImages.value
                        )
                    }
                },
                modifier = Modifier.fillMaxWidth()
            )
    }
}

/**
 * Intro tab: the circle description, a horizontal member row, and a settings button for owners and
 * admins. Only entries of state.members that are UserDocument are shown and counted. Tapping a
 * member opens them through onMemberClick, and a long press reports the member to the caller for
 * the action sheet.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun CircleIntroTab(
    state: CircleSuccessState,
    circle: Circle,
    onMemberClick: (String) -> Unit,
    onMemberLongPress: (UserDocument) -> Unit,
    onOpenSettings: (Circle) -> Unit,
    highlightUserId: String?
) {
    val colors = LocalColors.current
    val typography = LocalTypography.current
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(Spacing.page),
        verticalArrangement = Arrangement.spacedBy(Spacing.md)
    ) {
        // A blank description counts as absent.
        val description = circle.description?.takeUnless { it.isBlank() }
        if (description != null) {
            Text(description, color = colors.textSecondary, style = typography.body)
        }
        val members = state.members.filterIsInstance<UserDocument>()
        val userStatus = state.userStatus
        if (members.isNotEmpty()) {
            SectionHeader(title = "成员", trailing = "${members.size} 人")
            // Unlike the screen's own check, this one is based only on role, so a circle creator
            // whose status is not owner or admin gets no long press here.
            val canManage = listOf("owner", "admin").contains(userStatus)
            LazyRow(horizontalArrangement = Arrangement.spacedBy(Spacing.md)) {
                items(members) { member ->
                    Column(
                        Modifier.combinedClickable(
                            onClick = { onMemberClick(member.user_id) },
                            onLongClick = if (canManage && member.user_id != circle.creatorId) {
                                { onMemberLongPress(member) }
                            } else null
                        ),
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.spacedBy(Dimens.gap)
                    ) {
                        // A missing nickname falls back to a fixed label for both the avatar and
                        // the name.
                        Avatar(member.avatar, member.nickname ?: "球友", Sizes.avatar)
                        Text(
                            member.nickname ?: "球友",
                            color = if (member.user_id == highlightUserId) colors.primary else colors.textSecondary,
                            style = typography.caption,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                    }
                }
            }
            if (canManage) {
                Text("长按成员头像可以移除成员、设为管理员", color = colors.textTertiary, style = typography.caption)
            }
        }
        // The settings entry uses the same role-only check as the long press.
        if (listOf("owner", "admin").contains(userStatus)) {
            PrimaryButton(
                text = "球圈设置",
                onClick = { onOpenSettings(circle) },
                modifier = Modifier.fillMaxWidth().padding(top = Spacing.sm),
                variant = ButtonVariant.Tonal,
                size = ButtonSize.M
            )
        }
    }
}

/**
 * Join-request dialog with an optional message. The text is saveable and keyed on visible, so it
 * survives rotation while open and starts empty each time the dialog opens. onConfirm passes the
 * text as it stands, empty included, and does not close the dialog itself.
 */
@Composable
fun JoinRequestDialog(visible: Boolean, onDismiss: () -> Unit, onSubmit: (String) -> Unit) {
    val message = rememberSaveable(visible) { mutableStateOf("") }
    ConfirmDialog(
        visible = visible,
        title = "申请加入球圈",
        confirmText = "发送申请",
        onConfirm = { onSubmit(message.value) },
        onDismiss = onDismiss,
        message = "向圈主发一句申请说明（选填）"
    ) {
        EditText(name = "message", value = message.value, onValueChange = { message.value = it }, label = "申请说明", singleLine = false)
    }
}

/**
 * Tonal button that opens the signups list. The count is added to the label only when above zero.
 */
@Composable
fun SignupsButton(count: Int, onClick: () -> Unit) {
    PrimaryButton(
        text = if (count > 0) "报名成员 · $count" else "报名成员",
        onClick = onClick,
        variant = ButtonVariant.Tonal,
        size = ButtonSize.S,
        icon = Icons.Rounded.Group
    )
}

/**
 * Small caption on the scrim color. Tabular numbers keep digits the same width, so a label like
 * "2/5" does not shift as the page changes.
 */
@Composable
fun PageBadge(text: String, modifier: Modifier) {
    Text(
        text,
        modifier
            .clip(AppShapes.small)
            .background(OverlayColors.scrim)
            .padding(horizontal = Spacing.sm, vertical = Dimens.gap),
        color = OverlayColors.onScrim,
        style = withTabularNumbers(LocalTypography.current.caption)
    )
}

/**
 * Thumbnail row for the editor: kept urls first, then new uris, each with a remove badge. The add
 * tile appears only while the total is under 6, the same limit the editor uses for the picker.
 */
@Composable
fun ActivityImagesRow(
    existing: List<String>,
    added: List<Uri>,
    onRemoveExisting: (String) -> Unit,
    onRemoveAdded: (Uri) -> Unit,
    onAdd: () -> Unit
) {
    val colors = LocalColors.current
    val total = existing.size + added.size
    LazyRow(horizontalArrangement = Arrangement.spacedBy(Spacing.sm)) {
        items(existing) { url -> ImageThumbnail(url) { onRemoveExisting(url) } }
        items(added) { uri -> ImageThumbnail(uri) { onRemoveAdded(uri) } }
        if (total < 6) {
            item {
                Box(
                    Modifier
                        .size(Sizes.imageThumb)
                        .clip(AppShapes.medium)
                        .background(colors.imagePlaceholder)
                        .clickable(onClick = onAdd),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(Icons.Rounded.Add, "添加图片", tint = colors.textTertiary)
                }
            }
        }
    }
}

/**
 * Square thumbnail that passes image straight to NetworkImage, so the same composable serves url
 * strings and picked uris. The remove target is a Sizes.touchTarget box in the top-end corner, and
 * it holds a smaller drawn badge of Dimens.badge size.
 */
@Composable
fun ImageThumbnail(image: Any?, onRemove: () -> Unit) {
    Box(Modifier.size(Sizes.imageThumb)) {
        NetworkImage(image, "活动图片", Modifier.fillMaxSize().clip(AppShapes.medium))
        Box(
            Modifier
                .align(Alignment.TopEnd)
                .size(Sizes.touchTarget)
                .clickable(onClickLabel = "移除图片", onClick = onRemove),
            contentAlignment = Alignment.TopEnd
        ) {
            Box(
                Modifier
                    .padding(Spacing.xs)
                    .size(Dimens.badge)
                    .clip(CircleShape)
                    .background(OverlayColors.scrim),
                contentAlignment = Alignment.Center
            ) {
                Icon(Icons.Rounded.Close, null, Modifier.size(Dimens.iconSmall), tint = OverlayColors.onScrim)
            }
        }
    }
}

/**
 * Swipeable image strip for an activity card, with a page badge and a full-screen viewer. The
 * pager draws each entry as given. Tapping a page sets viewerIndex, and the viewer then opens on
 * that page with the list of full and preview urls.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ImagePager(images: List<String?>) {
    // Empty lists draw nothing, so no pager state or viewer is created.
    if (images.isEmpty()) return
    val pagerState = rememberPagerState(pageCount = { images.size })
    val viewerIndex = remember { mutableStateOf<Int?>(null) }
    // Full-size url plus its 1080p preview for the image viewer
    val viewerImages = remember(images) {
        images.map { url ->
            val full = url?.let { toFullImageUrl(it) } ?: url
            // If no preview variant can be made, the full url is used for both.
            ViewerImage(imageVariantUrl(full, "preview1080") ?: full, full)
        }
    }
    Box(
        Modifier
            .fillMaxWidth()
            .aspectRatio(1.7777778f)
            .clip(AppShapes.medium)
            .background(LocalColors.current.imagePlaceholder)
    ) {
        HorizontalPager(state = pagerState, modifier = Modifier.fillMaxSize()) { page ->
            NetworkImage(
                images[page],
                "活动图片",
                Modifier.fillMaxSize().clickable { viewerIndex.value = page }
            )
        }
        // currentPage starts at 0, so the first of three images reads "1/3". A single image gets
        // no badge.
        if (images.size > 1) {
            PageBadge(
                "${pagerState.currentPage + 1}/${images.size}",
                Modifier.align(Alignment.TopEnd).padding(Spacing.sm)
            )
        }
    }
    // The viewer stays composed while an index is set, and dismissing clears it.
    viewerIndex.value?.let { index ->
        ImageViewer(
            images = viewerImages,
            initialIndex = index,
            onDismiss = { viewerIndex.value = null },
            showIndicator = images.size > 1
        )
    }
}

/**
 * Icon and text on one line. Long text is cut to one line with an ellipsis.
 */
@Composable
fun InfoRow(icon: ImageVector, text: String, modifier: Modifier = Modifier) {
    val colors = LocalColors.current
    Row(
        modifier,
        horizontalArrangement = Arrangement.spacedBy(Dimens.gap),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(icon, null, Modifier.size(Dimens.icon), tint = colors.textTertiary)
        Text(
            text,
            color = colors.textSecondary,
            style = LocalTypography.current.label,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}

/**
 * One signup line: avatar, name, optional signup time, and an optional remove action. Blank names
 * and avatars count as missing, and the name falls back to a generic label. While removing is true
 * the action is disabled and shows a spinner instead of its text.
 */
@Composable
fun SignupRow(signup: ActivitySignup, canRemove: Boolean, removing: Boolean, onRemove: () -> Unit) {
    val colors = LocalColors.current
    val typography = LocalTypography.current
    val name = signup.userName?.takeUnless { it.isBlank() } ?: "球友"
    Row(
        Modifier.fillMaxWidth().heightIn(min = Sizes.rowMinHeight).padding(vertical = Spacing.xs),
        horizontalArrangement = Arrangement.spacedBy(Spacing.md),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Avatar(signup.avatar?.takeUnless { it.isBlank() }, name, Sizes.avatar)
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(Dimens.gap)) {
            Text(
                name,
                color = colors.textPrimary,
                style = typography.title,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            // The time line is shown only when formatSignupTime gives a value.
            val time = formatSignupTime(signup.signedUpAt)
            if (time != null) {
                Text(time + " 报名", color = colors.textTertiary, style = withTabularNumbers(typography.caption))
            }
        }
        if (canRemove) {
            Box(
                Modifier
                    .heightIn(min = Sizes.touchTarget)
                    .clickable(enabled = !removing, onClickLabel = "移除", onClick = onRemove)
                    .padding(horizontal = Spacing.sm),
                contentAlignment = Alignment.Center
            ) {
                if (removing) {
                    LoadingSpinner(color = colors.accentRed, size = Dimens.icon)
                } else {
                    Text("移除", color = colors.accentRed, style = typography.label)
                }
            }
        }
    }
}
