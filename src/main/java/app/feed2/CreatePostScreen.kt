/*
 * Builds the post-composing screen in Jetpack Compose. CreatePostScreen keeps the draft text,
 * picked images, picked video and visibility as local state, and reads loading, upload progress,
 * success, error and location from the view model. It passes a CreatePostFormState snapshot plus
 * CreatePostActions callbacks down to the stateless CreatePostContent. Adding media first checks
 * the media read permissions, shows a rationale dialog when some are missing, and opens the picker
 * only after they are granted; picked items flow back into the local state. Publishing hands the
 * current draft to the view model, whose success flag triggers haptic feedback and the onPublish
 * callback.
 */
package app.feed2

import android.Manifest
import android.content.pm.PackageManager
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.view.HapticFeedbackConstants

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.outlined.LocationOn
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.core.content.ContextCompat
import androidx.hilt.navigation.compose.hiltViewModel

import coil.compose.AsyncImage

import com.cyrovia.app.feature.feed.CreatePostViewModel

import app.ui.components.AppButton
import app.ui.components.AppDivider
import app.ui.components.LoadingSpinner
import app.ui.components.TmTextButton
import app.ui.components.SelectableChip
import app.ui.components.LocalToastState
import app.ui.components.SectionHeader
import app.ui.components.FormField
import app.ui.components.PermissionRationaleDialog
import app.ui.icons.AppIcons
import components.TopBar
import components.rememberIsScrolled

import kotlin.math.roundToInt

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import app.ui.modifier.appClickable

import app.theme.AppShapes
import app.theme.IconSizes
import app.theme.LocalAppColors
import app.theme.LocalAppTypography
import app.ui.theme.OverlayColors
import app.format.numericStyle

import app.theme.Sizes
import app.theme.Spacing

private val scope = MainScope()

/**
 * Stateless body of the screen: everything it shows comes from state and every change goes out
 * through actions. The outer column stacks the top bar, a scrolling editor and a bottom publish
 * bar. weight(1f) on the middle column gives it the leftover height, which keeps the publish bar
 * at the bottom instead of letting it scroll away.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun CreatePostContent(
    state: CreatePostFormState,
    actions: CreatePostActions,
    modifier: Modifier = Modifier,
) {
    val colors = LocalAppColors.current
    val typography = LocalAppTypography.current
    val scrollState = rememberScrollState()
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(colors.background)
            .systemBarsPadding(),
    ) {
        // The same scrollState drives the editor column and the top bar's elevated flag, so both
        // must use this one instance.
        TopBar(
            title = "发动态",
            onBack = actions.onBack,
            elevated = rememberIsScrolled(scrollState),
        )

        // 可滚动的编辑区：媒体、正文、话题、可见范围、位置
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(scrollState)
                .padding(horizontal = Spacing.screenHorizontal, vertical = Spacing.sm),
            verticalArrangement = Arrangement.spacedBy(Spacing.lg),
        ) {
            MediaGallery(state = state, actions = actions)

            FormField(
                value = state.text,
                onValueChange = actions.onTextChange,
                modifier = Modifier.fillMaxWidth(),
                placeholder = "分享你的网球生活…",
                maxLength = 780,
                singleLine = false,
                minLines = 5,
            )

            Column(verticalArrangement = Arrangement.spacedBy(Spacing.xs)) {
                SectionHeader(title = "加个话题", subtitle = "大家在发现页能搜到")
                FlowRow(
                    horizontalArrangement = Arrangement.spacedBy(Spacing.sm),
                    verticalArrangement = Arrangement.spacedBy(Spacing.sm),
                ) {
                    // This button appends a bare "#" to the end of the body text through
                    // onInsertTopic (text += topic in CreatePostScreen). It does not insert at the
                    // cursor position.
                    TmTextButton(
                        text = "话题",
                        onClick = { actions.onInsertTopic("#") },
                    )
                }
            }

            Column(verticalArrangement = Arrangement.spacedBy(Spacing.xs)) {
                SectionHeader(title = "谁可以看")
                Row(horizontalArrangement = Arrangement.spacedBy(Spacing.sm)) {
                    // Shows one chip per VisibilityOption entry, in declaration order. A chip is
                    // selected when its value equals state.visibility.
                    VisibilityOption.entries.forEach { option ->
                        SelectableChip(
                            text = option.label,
                            selected = state.visibility == option.value,
                            onClick = { actions.onVisibilityChange(option.value) },
                        )
                    }
                }
            }

            // The location row is shown only when the view model supplies a non-null location
            // text.
            state.location?.let { location ->
                Row(
                    horizontalArrangement = Arrangement.spacedBy(Spacing.xs),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(
                        imageVector = Icons.Outlined.LocationOn,
                        contentDescription = null,
                        modifier = Modifier.size(IconSizes.small),
                        tint = colors.textTertiary,
                    )
                    Text(
                        text = location,
                        color = colors.textSecondary,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = typography.bodySmall,
                    )
                }
            }
        }

        // 底部发布栏：正文为空且无媒体、或发布中时不可点击
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(colors.surface),
        ) {
            AppDivider()
            // Enabled only when nothing is publishing and there is something to post: non-blank
            // text, at least one image, or a video. For example, text made only of spaces with no
            // media keeps the button disabled. While publishing it stays disabled and shows its
            // loading state instead.
            AppButton(
                text = "发布",
                onClick = actions.onPublish,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = Spacing.screenHorizontal, vertical = Spacing.sm),
                enabled = !state.publishing &&
                    (state.text.isNotBlank() || state.images.isNotEmpty() || state.video != null),
                loading = state.publishing,
            )
        }
    }
}

/**
 * Stateful entry point that owns the draft, the permission flow and the media picker results, and
 * wires them and the view model into CreatePostContent.
 */
@Composable
fun CreatePostScreen(
    onBack: () -> Unit,
    onPublish: () -> Unit,
    viewModel: CreatePostViewModel = hiltViewModel(),
) {
    val uiState = viewModel.uiState
    val context = LocalContext.current
    val pageLoader = LocalToastState.current
    val coroutineScope = rememberCoroutineScope()
    // Text and visibility use rememberSaveable, so they survive configuration changes and process
    // recreation. The image list, video Uri and permission bookkeeping use plain remember and
    // reset when the activity is recreated.
    var text by rememberSaveable { mutableStateOf("") }
    var images by remember { mutableStateOf<List<Uri>>(emptyList()) }
    var pickedVideoUri by remember { mutableStateOf<Uri?>(null) }
    var visibility by rememberSaveable { mutableStateOf(VisibilityOption.entries.first().value) }
    // Wraps pageLoader?.load in a launch on the composition scope, so plain non-suspending
    // callbacks such as the permission result can call it. If LocalToastState provides null, the
    // message is dropped.
    val showToast: (String) -> Unit = { message ->
        coroutineScope.launch { pageLoader?.load(message) }
    }
    // 权限授予后要继续执行的动作，以及本次要申请的权限
    var pendingAction by remember { mutableStateOf<(() -> Unit)?>(null) }
    var requestedPermissions by remember { mutableStateOf<List<String>>(emptyList()) }
    var showPermissionDialog by remember { mutableStateOf(false) }
    // Runs the pending action only if every requested permission came back granted; an empty
    // result also passes, since all is true on an empty map. Any denial shows a toast instead.
    // Both branches clear the pending action and the permission list, so a later result cannot
    // rerun a stale picker.
    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(),
    ) { result ->
        if (result.values.all { it }) {
            pendingAction?.invoke()
        } else {
            showToast("未获得相册/媒体权限")
        }
        pendingAction = null
        requestedPermissions = emptyList()
    }
    val view = LocalView.current
    // Keyed on success, so the block reruns only when the flag changes. On a change to true it
    // vibrates once and calls onPublish; recompositions while success stays true do not repeat
    // this.
    LaunchedEffect(uiState.success) {
        if (uiState.success) {
            view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
            onPublish()
        }
    }
    // Reruns whenever errorMessage changes. Each new message is toasted once and then reported
    // back to the view model through consumeError.
    LaunchedEffect(uiState.errorMessage) {
        uiState.errorMessage?.let { message ->
            showToast(message)
            viewModel.consumeError()
        }
    }
    // Copied into a local val so the null check can smart-cast it inside the branch;
    // pickedVideoUri is a delegated var and cannot be smart-cast.
    val videoUri = pickedVideoUri
    // 选中视频后在后台读取首帧作为封面
    val videoThumbnail = if (videoUri == null) {
        null
    } else {
        // Keyed on context and videoUri, so picking another video restarts the producer. The value
        // starts as null, which leaves the tile with only the play icon until the frame is ready.
        // Decoding runs on Dispatchers.IO. runCatching turns any failure in setDataSource or frame
        // extraction into null, and the finally block releases the retriever even when one of them
        // throws.
        produceState<ImageBitmap?>(initialValue = null, context, videoUri) {
            value = withContext(Dispatchers.IO) {
                runCatching {
                    val retriever = MediaMetadataRetriever()
                    try {
                        retriever.setDataSource(context, videoUri)
                        retriever.frameAtTime?.asImageBitmap()
                    } finally {
                        retriever.release()
                    }
                }.getOrNull()
            }
        }.value
    }
    // A new CreatePostFormState is built on every recomposition from the local draft plus the view
    // model's progress, loading flag and location text.
    CreatePostContent(
        state = CreatePostFormState(
            text = text,
            images = images,
            video = pickedVideoUri,
            videoThumbnail = videoThumbnail,
            videoProgress = uiState.videoUploadProgress,
            visibility = visibility,
            location = viewModel.locationText,
            publishing = uiState.isLoading,
        ),
        actions = CreatePostActions(
            onBack = onBack,
            onTextChange = { text = it },
            onAddMedia = {
                val openPicker: () -> Unit = {
                    openMediaPicker(
                        context = context,
                        onImagesPicked = { picked -> images = (images + picked).take(9) },
                        onVideoPicked = { uri -> pickedVideoUri = uri },
                        onError = showToast,
                    )
                }
                val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // API 33 and later use the separate image and video read permissions; older
                    // versions use the single external-storage read permission. Only the ones not
                    // yet granted end up in missing.
                    listOf(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
                } else {
                    listOf(Manifest.permission.READ_EXTERNAL_STORAGE)
                }
                val missing = permissions.filter { permission ->
                    ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED
                }
                if (missing.isEmpty()) {
                    // When every permission is already held, the picker opens at once. Picked
                    // images are appended and the list is cut to nine. For example, 7 existing
                    // images plus 4 new ones keeps the first 9 and drops the last 2 new ones. A
                    // picked video replaces any earlier one.
                    openPicker()
                } else {
                    // 先展示权限说明，用户确认后再申请
                    pendingAction = openPicker
                    // The picker is parked in pendingAction and the missing permissions are stored
                    // here. The dialog's confirm button and the launcher result then finish the
                    // flow later.
                    requestedPermissions = missing
                    showPermissionDialog = true
                }
            },
            onRemoveImage = { index -> images = images.filterIndexed { i, _ -> i != index } },
            onRemoveVideo = { pickedVideoUri = null },
            onInsertTopic = { topic -> text += topic },
            onVisibilityChange = { visibility = it },
            onPublish = { viewModel.createPost(text, images, pickedVideoUri, visibility) },
        ),
    )
    // Confirming hides the dialog and launches the system request with exactly the permissions
    // found missing. Dismissing clears the pending picker and the permission list, so nothing
    // opens later.
    if (showPermissionDialog) {
        PermissionRationaleDialog(
            "相册/媒体",
            "发布动态需要访问「相册/媒体」权限，用于从你的相册选择要发布的图片或视频。我们仅读取你主动选择的文件，不会扫描相册其他内容。",
            {
                showPermissionDialog = false
                permissionLauncher.launch(requestedPermissions.toTypedArray())
            },
            {
                showPermissionDialog = false
                pendingAction = null
                requestedPermissions = emptyList()
            },
        )
    }
}

/** 媒体宫格：已选图片、已选视频和添加按钮。 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun MediaGallery(
    state: CreatePostFormState,
    actions: CreatePostActions,
) {
    BoxWithConstraints(modifier = Modifier.fillMaxWidth()) {
        // Three tiles and two gaps fill the width. With 360dp available and 8dp spacing, each tile
        // is (360 − 16) / 3 ≈ 114.7dp, so FlowRow fits three tiles per row before wrapping.
        val tileSize = (maxWidth - Spacing.sm * 2) / 3
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(Spacing.sm),
            verticalArrangement = Arrangement.spacedBy(Spacing.sm),
        ) {
            // Each remove callback captures the index at composition time. onRemoveImage drops by
            // position, so removing index 1 from [a, b, c] leaves [a, c]. The remove badges are
            // hidden while publishing.
            state.images.forEachIndexed { index, uri ->
                SelectedMediaItem(
                    size = tileSize,
                    onRemove = { actions.onRemoveImage(index) },
                    removable = !state.publishing,
                ) {
                    AsyncImage(
                        model = uri,
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop,
                    )
                }
            }
            state.video?.let {
                SelectedMediaItem(
                    size = tileSize,
                    onRemove = actions.onRemoveVideo,
                    removable = !state.publishing,
                ) {
                    VideoPreview(thumbnail = state.videoThumbnail, progress = state.videoProgress)
                }
            }
            // The add tile appears only while no video is picked and fewer than nine images are
            // present. This matches the nine-image cap applied when images are added.
            if (state.video == null && state.images.size < 9) {
                AddMediaButton(
                    size = tileSize,
                    count = state.images.size,
                    enabled = !state.publishing,
                    onClick = actions.onAddMedia,
                )
            }
        }
    }
}

/** 添加照片/视频按钮；已选图片时显示已选数量。 */
@Composable
private fun AddMediaButton(
    size: Dp,
    count: Int,
    enabled: Boolean,
    onClick: () -> Unit,
) {
    val colors = LocalAppColors.current
    val typography = LocalAppTypography.current
    Column(
        modifier = Modifier
            .size(size)
            .appClickable(onClick = onClick, enabled = enabled, contentDescription = "添加照片或视频")
            .clip(AppShapes.medium)
            .background(colors.surfaceVariant),
        verticalArrangement = Arrangement.spacedBy(Spacing.xs, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(
            imageVector = AppIcons.AddPhoto,
            contentDescription = null,
            modifier = Modifier.size(IconSizes.large),
            tint = colors.textSecondary,
        )
        Text(text = "照片/视频", color = colors.textSecondary, style = typography.labelSmall)
        // The count line appears only once at least one image is picked, for example "3/9". It
        // never reads 9/9, because MediaGallery hides this tile at nine images.
        if (count > 0) {
            Text(
                text = "$count/9",
                color = colors.textTertiary,
                style = numericStyle(typography.labelSmall),
            )
        }
    }
}

/** 已选媒体格子；[removable] 为 true 时右上角显示移除按钮。 */
@Composable
private fun SelectedMediaItem(
    size: Dp,
    onRemove: () -> Unit,
    removable: Boolean,
    content: @Composable () -> Unit,
) {
    // Children of the Box are drawn in order, so the remove button sits above the media content.
    Box(
        modifier = Modifier
            .size(size)
            .clip(AppShapes.medium)
            .background(LocalAppColors.current.placeholder),
    ) {
        content()
        if (removable) {
            // The outer touch-target-sized box takes the click, while the small badge inside is
            // only drawn. This makes the tap area larger than the visible circle.
            Box(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .size(Sizes.touchTarget)
                    .appClickable(onClick = onRemove, contentDescription = "移除"),
                contentAlignment = Alignment.Center,
            ) {
                Box(
                    modifier = Modifier
                        .size(IconSizes.badge)
                        .clip(CircleShape)
                        .background(OverlayColors.scrim),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(
                        imageVector = Icons.Filled.Close,
                        contentDescription = null,
                        modifier = Modifier.size(IconSizes.tiny),
                        tint = OverlayColors.onScrim,
                    )
                }
            }
        }
    }
}

/** 视频格子：封面、播放标记，处理中时叠加进度遮罩。 */
@Composable
private fun VideoPreview(
    thumbnail: ImageBitmap?,
    progress: Float?,
) {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        // Without a thumbnail, for example while the first frame is still being read or after
        // reading it failed, only the play icon shows over the placeholder background set by
        // SelectedMediaItem.
        if (thumbnail != null) {
            Image(
                bitmap = thumbnail,
                contentDescription = "已选视频",
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
        }
        Icon(
            imageVector = Icons.Filled.PlayArrow,
            contentDescription = null,
            modifier = Modifier
                .size(IconSizes.large)
                .clip(CircleShape)
                .background(OverlayColors.scrim),
            tint = OverlayColors.onScrim,
        )
        // The overlay appears only when progress is non-null. Progress is clamped to 0..1 before
        // becoming a percentage, so 0.456 shows 46% and 1.2 shows 100%.
        if (progress != null) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(OverlayColors.scrim),
                verticalArrangement = Arrangement.spacedBy(Spacing.xs, Alignment.CenterVertically),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                LoadingSpinner(color = OverlayColors.onScrim)
                Text(
                    text = "${(progress.coerceIn(0f, 1f) * 100).roundToInt()}%",
                    color = OverlayColors.onScrim,
                    style = numericStyle(LocalAppTypography.current.labelSmall),
                )
            }
        }
    }
}
