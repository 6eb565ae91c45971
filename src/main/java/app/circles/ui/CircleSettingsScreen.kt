/*
 * Builds the circle settings screen. A route composable collects the view model's state and
 * one-off messages, bundles its methods into callbacks, and passes them to a stateless content
 * composable; it also hosts the location picker sheet and the media-permission request used for
 * avatar picking. The content shows a loading skeleton, an error with retry, a locked notice or a
 * tabbed layout, in that order of precedence. Managers get every tab, with a pending-request
 * badge, and other members only the danger tab. Leaving and disbanding go through confirm dialogs
 * before their callbacks run.
 */
package app.circles.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import app.circles.ui.sections.CircleMembersScaffold
import app.di.factory.NavigationAction
import app.theme.AppSpacing
import app.ui.common.rememberMediaPermissionRequest
import app.ui.components.AppDivider
import components.AppTopBar
import app.ui.components.BadgeTabRow
import app.ui.components.ConfirmDialog
import app.ui.components.EmptyState
import app.ui.components.LocalToast as LocalToastHost
import app.ui.components.Skeleton as SkeletonPlaceholders
import app.ui.icons.networkErrorIcon
import app.ui.location.LocationPickerSheet
import app.theme.LocalAppColors
import com.cyrovia.app.data.model.LocationSelection
import com.cyrovia.app.feature.circles.CircleSettingsViewModel
import kotlinx.coroutines.launch

/**
 * Each pair maps a stored circle type key to the label shown for it.
 */
val circleTypeOptions = listOf(
    "normal" to "普通",
    "remote_coach" to "教练带队"
)

/** Settings VM screen */
@Composable
fun CircleSettingsRoute(
    viewModel: CircleSettingsViewModel = viewModel(),
    navController: NavigationAction
) {
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED, and every
    // new state emitted recomposes the screen.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val toastHost = LocalToastHost.current
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    // Saved with rememberSaveable, so an open picker sheet stays open across configuration
    // changes; the region data itself lives in the view model.
    var showLocationPicker by rememberSaveable { mutableStateOf(false) }
    // Keyed on the view model, so collection restarts only if a different instance is supplied.
    // Each show runs in its own launched coroutine, so the collector moves on to the next message
    // without waiting for the previous show call.
    LaunchedEffect(viewModel) {
        viewModel.events.collect { message ->
            scope.launch { toastHost.show(message) }
        }
    }
    // The avatar picker is opened only after the permission is granted, with a callback built from
    // the view model to receive the chosen image.
    val mediaPermission = rememberMediaPermissionRequest(
        rationale = "设置球圈头像需要访问「相册/媒体」权限，用于从你的相册选择球圈头像。我们仅读取你主动选择的图片，不会扫描相册其他内容。",
        onGranted = { openAvatarPicker(context, avatarPickedCallback(viewModel)) }
    )
    // The navigation action serves as onBack and is also invoked directly, so leaving navigates
    // back once, after the view model reports completion.
    CircleSettingsContent(
        state = uiState,
        actions = CircleSettingsActions(
            onBack = navController,
            onRetry = viewModel::load,
            onSelectTab = viewModel::selectTab,
            onPickAvatar = {
                if (uiState.canManage) {
                    // Only managers trigger the permission request; for anyone else tapping the
                    // avatar does nothing.
                    mediaPermission.request()
                }
            },
            onNameChange = viewModel::updateName,
            onDescriptionChange = viewModel::updateDescription,
            onPickCity = {
                showLocationPicker = true
                viewModel.loadLocationRegions()
            },
            onTypeChange = viewModel::updateType,
            onSaveBasic = viewModel::saveBasicInfo,
            onJoinPolicyChange = viewModel::updateJoinPolicy,
            onSaveJoinPolicy = viewModel::saveJoinPolicy,
            onSetRole = viewModel::setRole,
            onKick = viewModel::kick,
            onBlacklist = viewModel::blacklist,
            onRemoveBlacklist = removeBlacklistCallback(viewModel),
            onApprove = viewModel::approve,
            onReject = viewModel::reject,
            onLeave = { viewModel.leaveCircle { navController() } },
            // A disbanded circle's page goes too: where the settings were opened from it, back goes past it.
            onDisband = { viewModel.disbandCircle { if (navController.navController.previousBackStackEntry?.destination?.route == "circle_detail/{circleId}") navController(); navController() } },
        )
    )
    // An empty selection is shown as "nothing selected yet"
    val selectedLocation: LocationSelection? = uiState.draftLocation.takeUnless { it.isEmpty() }
    // The sheet is always composed and shown or hidden through the visible flag. Retry passes
    // true, while opening through onPickCity uses the default argument.
    LocationPickerSheet(
        options = uiState.locationRegions,
        selected = selectedLocation,
        onDismiss = { showLocationPicker = false },
        onConfirm = { selection ->
            viewModel.updateLocationSelection(selection)
            showLocationPicker = false
        },
        visible = showLocationPicker,
        isLoading = uiState.locationRegionsLoading,
        error = uiState.locationRegionsError,
        onRetry = { viewModel.loadLocationRegions(true) }
    )
}

@Composable
fun CircleSettingsContent(
    state: CircleSettingsUiState,
    actions: CircleSettingsActions,
    modifier: Modifier = Modifier
) {
    // The top bar stays visible in every state below it, so back always works.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(LocalAppColors.current.background)
    ) {
        AppTopBar(
            title = "球圈设置",
            onBack = { actions.onBack() }
        )
        // The checks run in order: loading wins over error, and error wins over the access check,
        // so a failed load never shows the locked notice.
        if (state.loading) {
            SettingsLoadingPlaceholder()
        } else if (state.error != null) {
            EmptyState(
                title = "球圈设置没加载出来",
                message = "网络不太稳定，请稍后重试",
                icon = networkErrorIcon(),
                actionLabel = "重试",
                onAction = actions.onRetry
            )
        } else if (!state.canManage && state.currentRole != "member") {
            // Reached when the user cannot manage and the role is not exactly "member". For
            // example, canManage false with role "guest" lands here, while canManage false with
            // role "member" falls through to the danger-only tab.
            EmptyState(
                title = "仅球圈成员可以查看设置",
                message = "加入球圈后，就能在这里退出或管理球圈",
                icon = Icons.Outlined.Lock
            )
        } else {
            // Non-managers only get the danger zone (leave circle)
            val availableTabs = if (state.canManage) {
                // Managers get every tab in enum declaration order, which is the order of the tab
                // row.
                CircleSettingsTab.entries
            } else {
                listOf(CircleSettingsTab.Danger)
            }
            // Falls back when the stored tab is not allowed. For example, a non-manager whose
            // state still holds Members gets availableTabs = [Danger], so Danger is shown; the
            // view model's selectedTab is left unchanged.
            val activeTab = state.selectedTab.takeIf { it in availableTabs } ?: availableTabs.first()

            val pendingRequestsCount = state.requests.size

            // The tab row is hidden when only one tab is available, since there is nothing to
            // switch to.
            if (availableTabs.size > 1) {
                BadgeTabRow(
                    titles = availableTabs.map { it.title },
                    selectedIndex = availableTabs.indexOf(activeTab),
                    onSelect = { index -> actions.onSelectTab(availableTabs[index]) },
                    badgeCounts = availableTabs.map {
                        // Only the Requests tab carries a count. With 3 pending requests the
                        // badges read 3 on Requests and 0 on every other tab.
                        if (it == CircleSettingsTab.Requests) pendingRequestsCount else 0
                    },
                    scrollable = true,
                    edgePadding = PaddingValues(horizontal = 0.dp)
                )
                AppDivider()
            }

            // weight(1f) gives the tab content the height left under the top bar and tabs, so the
            // lazy lists inside get a bounded height.
            Box(modifier = Modifier.weight(1f)) {
                // The when is exhaustive over the enum, so adding a tab requires a branch here.
                when (activeTab) {
                    CircleSettingsTab.Basic -> ContentSection(state, actions)
                    CircleSettingsTab.Members -> CircleMembersScaffold(state, actions)
                    CircleSettingsTab.Requests -> RequestsSection(state, actions)
                    CircleSettingsTab.Policy -> PolicySection(state, actions)
                    CircleSettingsTab.Danger -> DangerZone(state, actions)
                }
            }
        }
    }
}

@Composable
fun SettingsLoadingPlaceholder() {
    Column(
        modifier = Modifier.padding(
            horizontal = AppSpacing.screenHorizontal,
            vertical = AppSpacing.screenVertical
        ),
        verticalArrangement = Arrangement.spacedBy(AppSpacing.itemGap)
    ) {
        // One partial-width line followed by four card placeholders imitates the settings layout
        // while loading.
        SkeletonPlaceholders.Line(0.8f)
        repeat(4) {
            SkeletonPlaceholders.Card()
        }
    }
}

@Composable
fun RequestsSection(
    state: CircleSettingsUiState,
    actions: CircleSettingsActions
) {
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(
            AppSpacing.screenHorizontal,
            AppSpacing.screenVertical,
            AppSpacing.screenHorizontal,
            AppSpacing.screenVertical
        ),
        verticalArrangement = Arrangement.spacedBy(AppSpacing.sectionGap)
    ) {
        // The rows come from a LazyListScope extension, so this composable only supplies padding
        // and spacing.
        requestsSectionItems(state, actions)
    }
}

@Composable
fun DangerZone(state: CircleSettingsUiState, actions: CircleSettingsActions) {
    // Plain remember, not rememberSaveable, so an open confirm dialog closes on configuration
    // change. Each dialog has its own flag.
    var showLeaveConfirm by remember { mutableStateOf(false) }
    var showDisbandConfirm by remember { mutableStateOf(false) }
    // True only for the exact strings "member" or "admin"; any other role, including an owner
    // role, gives false.
    val isMemberOrAdmin = state.currentRole == "member" || state.currentRole == "admin"
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(
            AppSpacing.screenHorizontal,
            AppSpacing.screenVertical,
            AppSpacing.screenHorizontal,
            AppSpacing.screenVertical
        )
    ) {
        dangerZoneItems(
            state,
            isMemberOrAdmin,
            onLeaveClick = { showLeaveConfirm = true },
            onDisbandClick = { showDisbandConfirm = true }
        )
    }
    // Confirming hides the dialog before calling onLeave, so it does not stay open while the view
    // model works.
    ConfirmDialog(
        visible = showLeaveConfirm,
        title = "退出球圈？",
        confirmText = "退出",
        onConfirm = {
            showLeaveConfirm = false
            actions.onLeave()
        },
        onDismiss = { showLeaveConfirm = false },
        message = "退出后需要重新申请才能加入",
        destructive = true
    )
    // Disband follows the same order as leave: hide the dialog, then call the callback.
    ConfirmDialog(
        visible = showDisbandConfirm,
        title = "解散球圈？",
        confirmText = "解散",
        onConfirm = {
            showDisbandConfirm = false
            actions.onDisband()
        },
        onDismiss = { showDisbandConfirm = false },
        message = "此操作不可恢复，所有成员和聊天记录都会被清除",
        destructive = true
    )
}

@Composable
fun ContentSection(state: CircleSettingsUiState, actions: CircleSettingsActions) {
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(
            AppSpacing.screenHorizontal,
            AppSpacing.screenVertical,
            AppSpacing.screenHorizontal,
            AppSpacing.screenVertical
        ),
        verticalArrangement = Arrangement.spacedBy(AppSpacing.sectionGap)
    ) {
        // Rows for the basic-info tab come from a LazyListScope extension; padding matches the
        // other sections.
        contentSectionItems(state, actions)
    }
}
