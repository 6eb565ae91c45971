/*
 * Builds the signed-in user's own profile screen in Jetpack Compose. ProfileScreen reads state and
 * one-off messages from ProfileViewModel, wires its methods and the navigation callbacks into a
 * ProfileActions bundle, and hands both to ProfileContent. ProfileContent stacks a collapsing top
 * bar over a pull-to-refresh ProfileList and keeps three pieces of local state that drive the
 * album photo sheet, the delete confirmation and the fact sheet. To pick an avatar or album photo,
 * the user goes through a permission check, a rationale dialog and the system permission request,
 * and then openPhotoPicker launches PictureSelector and reports the chosen image back to the
 * model. The settings sections at the bottom of the list are plain rows that forward their clicks
 * to ProfileActions.
 */
package app.profile.ui

import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.zIndex
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AccountCircle
import androidx.compose.material.icons.outlined.DateRange
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material.icons.outlined.Favorite
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material.icons.outlined.Star
import androidx.compose.material.icons.outlined.ThumbUp
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import app.ui.components.ButtonSize
import app.ui.components.ButtonVariant
import app.ui.components.PrimaryButton
import com.cyrovia.app.data.appwrite.UserDocument
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.cyrovia.app.data.repository.ProfileDetail
import com.cyrovia.app.feature.profile.ProfileViewModel
import components.AppBottomSheet
import app.ui.components.AppCard
import components.AppPreview
import components.CollapsingTopBar
import app.ui.components.ConfirmDialog
import components.ListRow
import app.ui.components.LocalToast
import components.PullRefreshBox
import components.rememberLatestNonNull
import media.CoilImageEngine
import java.time.LocalDate
import app.theme.LocalAppColors
import scroll.rememberCollapseProgress
import theme.AppDimens
import app.theme.AppSpacing
import theme.ScrollMetrics
import util.findActivity

/**
 * Top inset for the profile card, three layout units tall; ProfileList passes it as the card's
 * topPadding.
 */
val ProfileTopPadding = AppDimens.unit * 3

/**
 * Sheet for one album photo, visible only when both the index and the photo are non-null; the
 * viewer and its set-first and delete buttons receive the values returned by rememberLatestNonNull
 * rather than the raw arguments.
 */
@Composable
fun AlbumPhotoSheet(
    photoIndex: Int?,
    photo: AlbumPhotoUi?,
    onDismiss: () -> Unit,
    onSetFirst: (Int) -> Unit,
    onDelete: (Int) -> Unit,
) {
    val shownIndex = rememberLatestNonNull(photoIndex)
    val shownPhoto = rememberLatestNonNull(photo)
    AppBottomSheet(
        visible = photoIndex != null && photo != null,
        onDismiss = onDismiss,
        title = "相册照片",
    ) {
        AlbumPhotoViewer(shownIndex, shownPhoto, onSetFirst, onDelete)
    }
}

/**
 * Shows newly unlocked badges while the list is non-empty; an empty list is turned into null
 * before it reaches rememberLatestNonNull, and the same onDismiss closes the sheet both from its
 * own dismissal and from the content.
 */
@Composable
fun BadgeUnlockSheet(
    badges: List<String>,
    onDismiss: () -> Unit,
) {
    val shownBadges = rememberLatestNonNull(if (badges.isNotEmpty()) badges else null)
    AppBottomSheet(
        visible = badges.isNotEmpty(),
        onDismiss = onDismiss,
        title = "解锁新徽章",
    ) {
        BadgeUnlockContent(shownBadges, onDismiss)
    }
}

/**
 * Untitled sheet for one profile fact, open while detail is non-null; the content reads the
 * rememberLatestNonNull result instead of detail itself.
 */
@Composable
fun ProfileDetailSheet(
    detail: ProfileDetail?,
    onDismiss: () -> Unit,
) {
    val shownDetail = rememberLatestNonNull(detail)
    AppBottomSheet(
        visible = detail != null,
        onDismiss = onDismiss,
    ) {
        ProfileDetailContent(shownDetail, onDismiss)
    }
}

@Composable
fun SettingsCard(
    content: @Composable () -> Unit,
) {
    AppCard(
        modifier = Modifier.fillMaxWidth(),
        content = { content() },
    )
}

/**
 * Lays out the screen body and owns the transient UI state: which photo is being viewed, which one
 * is awaiting delete confirmation, and which fact is open. These live in remember, so they reset
 * if this leaves composition, while everything else comes from uiState.
 */
@Composable
fun ProfileContent(
    uiState: MyProfileUiState,
    flags: ProfileFlags,
    actions: ProfileActions,
    listState: LazyListState,
) {
    // Read again on every recomposition and passed down to ProfileList.
    val today = LocalDate.now()
    val colors = LocalAppColors.current
    // Deleting takes two steps: the photo sheet's delete clears viewingPhotoIndex and sets
    // deletingPhotoIndex, so the sheet closes before the confirmation dialog opens, and only the
    // dialog's confirm calls onRemoveAlbumPhoto.
    val viewingPhotoIndex = remember { mutableStateOf<Int?>(null) }
    val deletingPhotoIndex = remember { mutableStateOf<Int?>(null) }
    val openedDetail = remember { mutableStateOf<ProfileDetail?>(null) }
    val user = uiState.user

    Column(modifier = Modifier.fillMaxSize().background(colors.background)) {
        // Background fade range runs from collapseStart to the header height minus half of
        // collapseStart; with a header of 200 and collapseStart of 40, the bar goes from
        // transparent at 40 to opaque at 180.
        val headerProgress = rememberCollapseProgress(
            listState,
            ScrollMetrics.collapseStart,
            ProfileHeaderHeight - ScrollMetrics.collapseStart * 0.5f,
        )
        // Title fade uses its own, shorter range ending at titleFadeEnd, so the title and the bar
        // background can reach full opacity at different scroll positions.
        val titleProgress = rememberCollapseProgress(
            listState,
            ScrollMetrics.collapseStart,
            ScrollMetrics.titleFadeEnd,
        )
        // No user gives an empty title; a user whose nickname is blank shows "球友".
        val title = user?.nickname?.ifBlank { "球友" } ?: ""

        // zIndex(1f) draws the bar above its siblings; both alphas are passed as lambdas that read
        // the progress state when called, not as values captured here.
        CollapsingTopBar(
            title = title,
            modifier = Modifier.zIndex(1f),
            titleAlpha = { titleProgress.value },
            centerTitle = true,
            backgroundAlpha = { headerProgress.value },
            actions = { ProfileTopBarActions(actions) },
        )

        // weight(1f) gives the refresh box all the height left below the top bar.
        PullRefreshBox(
            refreshing = uiState.isRefreshing,
            onRefresh = actions.onRefresh,
            modifier = Modifier.fillMaxWidth().weight(1f),
        ) {
            ProfileList(
                user = user,
                uiState = uiState,
                actions = actions,
                listState = listState,
                flags = flags,
                today = today,
                onPhotoClick = { viewingPhotoIndex.value = it },
                onDetailClick = { openedDetail.value = it },
            )
        }
    }

    AlbumPhotoSheet(
        photoIndex = viewingPhotoIndex.value,
        photo = viewingPhotoIndex.value?.let { uiState.albumPhotos.getOrNull(it) },
        onDismiss = { viewingPhotoIndex.value = null },
        onSetFirst = { index ->
            actions.onMoveAlbumPhotoToFirst(index)
            viewingPhotoIndex.value = null
        },
        onDelete = { index ->
            viewingPhotoIndex.value = null
            deletingPhotoIndex.value = index
        },
    )

    // The index removed on confirm is the list position stored when delete was pressed; both
    // confirm and dismiss clear it, which hides the dialog.
    ConfirmDialog(
        visible = deletingPhotoIndex.value != null,
        title = "删除这张照片？",
        confirmText = "删除",
        onConfirm = {
            deletingPhotoIndex.value?.let { actions.onRemoveAlbumPhoto(it) }
            deletingPhotoIndex.value = null
        },
        onDismiss = { deletingPhotoIndex.value = null },
        message = "删除后球友在你的主页上就看不到它了",
        destructive = true,
    )

    ProfileDetailSheet(openedDetail.value, onDismiss = { openedDetail.value = null })

    // The badge sheet stays up as long as uiState.celebrations is non-empty; dismissing it hands
    // control to actions.onCelebrationDone.
    BadgeUnlockSheet(uiState.celebrations, actions.onCelebrationDone)
}

/**
 * Entry point: collects model state with lifecycle awareness, routes model messages to the toast,
 * refreshes on every resume, and gates photo picking behind the image permission before delegating
 * all layout to ProfileContent.
 */
@Composable
fun ProfileScreen(
    onEditProfile: () -> Unit,
    onOpenSettings: () -> Unit,
    onOpenNotifications: () -> Unit,
    onOpenFollowers: (String) -> Unit,
    onOpenFollowing: (String) -> Unit,
    onOpenMatchHistory: () -> Unit,
    onOpenPublicProfile: (String) -> Unit,
    onOpenBadges: () -> Unit,
    onOpenFeedback: () -> Unit,
    onOpenPrivacy: () -> Unit,
    onOpenAbout: () -> Unit,
    onOpenBlockedUsers: () -> Unit,
    onOpenAccount: () -> Unit,
    onOpenHelp: () -> Unit,
    onOpenAssessment: () -> Unit,
    onOpenVisitors: () -> Unit,
    onOpenRatings: () -> Unit,
    onLogout: () -> Unit,
    model: ProfileViewModel = viewModel(),
) {
    val uiState by model.uiState.collectAsStateWithLifecycle()
    val context = LocalContext.current
    val toast = LocalToast.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val listState = rememberLazyListState()

    // Keyed on model, so message collection restarts only when a different view model instance is
    // supplied.
    LaunchedEffect(model) {
        model.messages.collect { toast.show(it) }
    }
    // Refreshes on each ON_RESUME. When the observer is added while the owner is already resumed,
    // the lifecycle replays events up to its current state, so this also refreshes once on first
    // composition. The observer is removed on dispose or when the owner changes.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) model.refresh()
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }
    // Runs once per listState instance, so each entry into composition starts at the top even if a
    // saved scroll position was restored.
    LaunchedEffect(listState) {
        listState.scrollToItem(0)
    }

    // pendingPickTarget carries the chosen target across the system permission request;
    // rationaleTarget, when set, shows the explanation dialog.
    val pendingPickTarget = remember { mutableStateOf<PhotoPickTarget?>(null) }
    val rationaleTarget = remember { mutableStateOf<PhotoPickTarget?>(null) }
    // Android 13+ reads images through the granular media permission.
    val imagePermission = remember {
        if (Build.VERSION.SDK_INT >= 33) {
            "android.permission.READ_MEDIA_IMAGES"
        } else {
            "android.permission.READ_EXTERNAL_STORAGE"
        }
    }
    // The pending target is read and cleared before the grant is checked, so a denial simply drops
    // the request and a later grant cannot reuse a stale target.
    val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        val target = pendingPickTarget.value
        pendingPickTarget.value = null
        if (granted && target != null) openPhotoPicker(context, model, target)
    }

    // When no user is loaded, the followers, following and public-profile clicks do nothing.
    val userId = uiState.user?.user_id

    ProfileContent(
        uiState = uiState,
        flags = model.flags,
        actions = ProfileActions(
            model::refresh,
            model::retry,
            {
                // With the permission already granted, the picker opens at once; otherwise the
                // rationale dialog appears first, on every attempt and not only after a denial.
                if (ContextCompat.checkSelfPermission(context, imagePermission) == PackageManager.PERMISSION_GRANTED) {
                    openPhotoPicker(context, model, PhotoPickTarget.Avatar)
                } else {
                    rationaleTarget.value = PhotoPickTarget.Avatar
                }
            },
            onOpenSettings,
            { userId?.let(onOpenFollowers) },
            { userId?.let(onOpenFollowing) },
            {
                // Same gate as the avatar, targeting the album instead.
                if (ContextCompat.checkSelfPermission(context, imagePermission) == PackageManager.PERMISSION_GRANTED) {
                    openPhotoPicker(context, model, PhotoPickTarget.Album)
                } else {
                    rationaleTarget.value = PhotoPickTarget.Album
                }
            },
            model::removeAlbumPhoto,
            model::moveAlbumPhotoToFirst,
            model::refresh,
            onOpenVisitors,
            model::consumeCelebration,
            onOpenBadges,
            onOpenRatings,
            { userId?.let(onOpenPublicProfile) },
            onOpenAssessment,
            onOpenMatchHistory,
            onOpenAccount,
            onOpenBlockedUsers,
            onOpenNotifications,
            onLogout,
            onOpenPrivacy,
            onOpenAbout,
            onOpenHelp,
            onEditProfile,
            onOpenFeedback,
        ),
        listState = listState,
    )

    // The rationale dialog is composed only while a target is set, and its message depends on
    // whether the avatar or the album asked for it.
    val target = rationaleTarget.value
    if (target != null) {
        val message = if (target == PhotoPickTarget.Avatar) {
            "更换头像需要访问「相册/存储」权限，用于从已有照片中选择头像。我们仅读取你主动选择的图片。"
        } else {
            "设置主页相册需要访问「相册/媒体」权限，用于从你的相册选择要展示给球友的照片。我们仅读取你主动选择的图片，不会扫描相册其他内容。"
        }
        PermissionRationale(
            "相册",
            message,
            {
                // The target is stored before launching so the result callback can find it, and
                // the dialog is hidden before the system prompt appears.
                pendingPickTarget.value = target
                rationaleTarget.value = null
                permissionLauncher.launch(imagePermission)
            },
            { rationaleTarget.value = null },
        )
    }
}

/**
 * Opens the single-image gallery through PictureSelector using the Coil image engine and passes
 * the pick to the model method for the target; it returns silently when the context is not backed
 * by an Activity.
 */
fun openPhotoPicker(context: Context, model: ProfileViewModel, target: PhotoPickTarget) {
    val activity = context.findActivity() ?: return
    PictureSelector.create(activity)
        .openGallery(SelectMimeType.ofImage())
        .isPreviewFullScreenMode(true)
        .isPreviewZoomEffect(false)
        .setSelectionMode(SelectModeConfig.SINGLE)
        .setMaxSelectNum(1)
        .setImageEngine(CoilImageEngine.instance)
        .forResult(object : OnResultCallbackListener<LocalMedia> {
            override fun onResult(result: ArrayList<LocalMedia>) {
            // Only the first result is used, and an empty result is ignored.
            val selected = result.getOrNull(0) ?: return
            when (target) {
                // Both branches parse availablePath into a Uri; the avatar update also receives
                // the file name, and the album add receives the MIME type.
                PhotoPickTarget.Avatar -> model.updateAvatar(Uri.parse(selected.availablePath), selected.fileName)
                PhotoPickTarget.Album -> model.addAlbumPhoto(Uri.parse(selected.availablePath), selected.mimeType)
            }
            }

            // Cancelling the gallery changes nothing, because the permission state was already
            // cleared before it opened.
            override fun onCancel() {}
        })
}

/**
 * Row used throughout the settings cards with no subtitle and shared row padding; badgeCount
 * defaults to 0 and value to null.
 */
@Composable
fun SettingsRow(
    title: String,
    icon: ImageVector,
    onClick: () -> Unit,
    value: String? = null,
    badgeCount: Int = 0,
) {
    ListRow(
        title = title,
        onClick = onClick,
        subtitle = null,
        icon = icon,
        value = value,
        badgeCount = badgeCount,
        contentPadding = PaddingValues(horizontal = AppSpacing.rowHorizontal, vertical = AppSpacing.rowVertical),
    )
}

/**
 * Account, activity and other settings cards in that fixed order, spaced by the section gap.
 */
@Composable
fun ProfileSettingsSection(
    uiState: MyProfileUiState,
    flags: ProfileFlags,
    actions: ProfileActions,
) {
    Column(
        modifier = Modifier.padding(horizontal = AppSpacing.screen),
        verticalArrangement = Arrangement.spacedBy(AppSpacing.section),
    ) {
        SettingsCard { ProfileAccountSettings(actions, flags, uiState) }
        SettingsCard { ProfileActivitySettings(actions, uiState, flags) }
        SettingsCard { ProfileOtherSettings(actions) }
    }
}

@Composable
fun ProfilePreview() {
    // Renders an empty settings card inside the app preview surface.
    AppPreview.Surface {
        SettingsCard {}
    }
}

/**
 * The "Me" list: profile card, follow counts, the user's facts, the album and the settings
 * sections. The album photo and the facts open their sheets through [onPhotoClick] and
 * [onDetailClick].
 */
@Composable
fun ProfileList(
    user: UserDocument?,
    uiState: MyProfileUiState,
    actions: ProfileActions,
    listState: LazyListState,
    flags: ProfileFlags,
    today: LocalDate,
    onPhotoClick: (Int) -> Unit,
    onDetailClick: (ProfileDetail) -> Unit,
) {
    val colors = LocalAppColors.current
    LazyColumn(
        state = listState,
        contentPadding = PaddingValues(bottom = AppSpacing.section),
        verticalArrangement = Arrangement.spacedBy(AppSpacing.section),
    ) {
        item {
            profileCard(
                name = user?.nickname.orEmpty(),
                avatarUrl = user?.avatar,
                tags = listOfNotNull(user?.let { "NTRP ${it.ntrp}" }, user?.gender?.takeIf { it.isNotBlank() }),
                badge = if (user?.identity_verified == true) "已实名" else null,
                onAvatarClick = actions.onAvatarClick,
                uploading = uiState.isAvatarUploading,
                topPadding = ProfileTopPadding,
                actions = {},
            )
        }
        item {
            // Counts prefer the loaded stats, then the user document, then 0; likes come only from
            // stats.
            val stats = uiState.stats
            statsRow(
                following = stats?.followingCount ?: user?.following_count ?: 0,
                followers = stats?.followersCount ?: user?.followers_count ?: 0,
                likes = stats?.likesReceivedTotal ?: 0,
                modifier = Modifier.padding(horizontal = AppSpacing.screen),
                onFollowingClick = actions.onFollowing,
                onFollowersClick = actions.onFollowers,
            )
        }
        // The error row with its retry button is added only while errorMessage is non-null.
        uiState.errorMessage?.let { message ->
            item {
                Row(Modifier.padding(horizontal = AppSpacing.screen), verticalAlignment = Alignment.CenterVertically) {
                    Text(message, Modifier.weight(1f), color = colors.textSecondary)
                    PrimaryButton("重试", actions.onRetry, variant = ButtonVariant.Text, size = ButtonSize.S)
                }
            }
        }
        if (user != null) {
            item {
                // NTRP, level and points always appear; handedness joins only when clapping_hand
                // is non-blank, so a row shows three or four facts, each opening its sheet on
                // click.
                val details = listOfNotNull(
                    ProfileDetail("NTRP", user.ntrp.toString()),
                    ProfileDetail("等级", "Lv.${user.level}"),
                    ProfileDetail("积分", user.total_points.toString()),
                    user.clapping_hand?.takeIf { it.isNotBlank() }?.let { ProfileDetail("惯用手", it) },
                )
                Row(Modifier.fillMaxWidth().padding(horizontal = AppSpacing.screen), horizontalArrangement = Arrangement.SpaceBetween) {
                    details.forEach { detail ->
                        Column(Modifier.clickable { onDetailClick(detail) }, horizontalAlignment = Alignment.CenterHorizontally) {
                            Text(detail.value, color = colors.textPrimary)
                            Text(detail.title, color = colors.textTertiary)
                        }
                    }
                }
            }
        }
        item {
            profileSection(
                title = "相册",
                modifier = Modifier.padding(horizontal = AppSpacing.screen),
                subtitle = if (uiState.albumPublic) "球友可见" else "仅自己可见",
                content = {
                    photoGrid(uiState.albumPhotos, actions.onAddAlbumPhoto) { photo ->
                        onPhotoClick(uiState.albumPhotos.indexOf(photo))
                    }
                },
            )
        }
        item { ProfileSettingsSection(uiState, flags, actions) }
    }
}

/** Account rows: edit profile, verification, credit, privacy. */
@Composable
fun ProfileAccountSettings(actions: ProfileActions, flags: ProfileFlags, uiState: MyProfileUiState) {
    Column {
        SettingsRow("编辑资料", Icons.Outlined.Edit, actions.onEditProfile)
        // Shows "已认证" only when identity_verified is true; a null user or an unverified user shows
        // no value.
        SettingsRow("实名认证", Icons.Outlined.AccountCircle, actions.onVerification, if (uiState.user?.identity_verified == true) "已认证" else null)
        SettingsRow("信用分", Icons.Outlined.Star, actions.onCredit)
        SettingsRow("隐私与安全", Icons.Outlined.Lock, actions.onPrivacySafety)
    }
}

/** Activity rows: matches (with the pending invites), classes, posts, circles, favourites, diary, plans; coach rows by access. */
@Composable
fun ProfileActivitySettings(actions: ProfileActions, uiState: MyProfileUiState, flags: ProfileFlags) {
    Column {
        // The match row's badge shows the pending invite count from uiState.
        SettingsRow("我的约球", Icons.Outlined.DateRange, actions.onMyMatches, badgeCount = uiState.pendingInviteCount)
        SettingsRow("找球局", Icons.Outlined.Person, actions.onFindMatches)
        SettingsRow("我的课程", Icons.Outlined.DateRange, actions.onMyClasses)
        SettingsRow("我的动态", Icons.Outlined.ThumbUp, actions.onMyPosts)
        SettingsRow("我的球圈", Icons.Outlined.Person, actions.onMyCircles)
        SettingsRow("我的收藏", Icons.Outlined.Favorite, actions.onFavorites)
        SettingsRow("打球日记", Icons.Outlined.Edit, actions.onDiary)
        SettingsRow("训练计划", Icons.Outlined.Star, actions.onTrainingPlan)
        val access = uiState.coachAccess
        // The workbench row needs both isCoach and toolsEnabled; a coach with tools disabled sees
        // the become-coach row instead.
        if (access.isCoach && access.toolsEnabled) {
            SettingsRow("教练工作台", Icons.Outlined.Person, actions.onCoachWorkbench)
        } else {
            SettingsRow("成为教练", Icons.Outlined.Person, actions.onCoach)
        }
    }
}

/** The remaining rows: settings and help. */
@Composable
fun ProfileOtherSettings(actions: ProfileActions) {
    Column {
        SettingsRow("设置", Icons.Outlined.Settings, actions.onSettings)
        SettingsRow("帮助与反馈", Icons.Outlined.Info, actions.onHelp)
    }
}
