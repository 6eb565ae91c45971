/*
 * Renders two chat-side screens in Jetpack Compose and carries a set of Android helpers. The first
 * screen is a notifications inbox: NotificationsScreen collects NotificationsViewModel state and
 * filters it to the selected section. It turns each NotificationItem into a NotificationRowModel,
 * then hands a NotificationsPageState plus a NotificationsActions bundle to
 * NotificationsScreenContent, which draws the top bar, section tabs, list, footer and selection
 * bar. The second screen is a forward-target picker, where ForwardTargetsList loads
 * ForwardTargetsViewModel and passes its state to ForwardTargetsContent and its rows. The helpers
 * cover permissions, stream-to-file copying, 32-bit byte-order conversion, themed resource lookup
 * and font temp-file creation and mapping. The reflection handles and vector caches are plain
 * mutable fields on this singleton, shared by every caller.
 */
package app.chat.ui

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.content.res.Resources
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.os.StrictMode
import android.text.TextUtils
import android.util.Log
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import chain.ChainBuilder
import chain.DefaultLink
import chainadapter.LinkAdapter
import app.ui.icons.AppIcons
import com.cyrovia.app.feature.messages.ForwardTargetsViewModel
import com.cyrovia.app.feature.notifications.NotificationsViewModel
import app.ui.components.AppButton
import app.ui.components.AppDivider
import app.ui.components.SwipeActionItem
import components.AppTopBar
import app.ui.components.Avatar
import app.ui.components.ButtonSize
import app.ui.components.ButtonVariant
import app.ui.components.EmptyState
import components.LoadingIndicator
import app.ui.components.LocalToast
import components.PullRefreshBox
import app.ui.components.RemoteImage
import components.SegmentedTabs
import app.ui.components.Skeleton
import components.UnreadDot
import components.rememberIsScrolled
import app.theme.AppShapes
import app.format.Dimens
import app.theme.LocalAppColors
import app.theme.LocalAppTypography
import app.theme.LocalReduceMotion
import app.format.DisplayFormat
import app.ui.theme.withTabularNumbers
import androidx.compose.ui.platform.LocalHapticFeedback
import app.chat.ui2.ForwardTargetsState
import app.follow2.FollowUser
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.outlined.DateRange
import androidx.compose.material.icons.outlined.FavoriteBorder
import androidx.compose.material.icons.outlined.Notifications
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material.icons.outlined.PlayArrow
import androidx.compose.material.icons.outlined.Warning
import app.ui.util.extendedIconPlaceholder
import feedback.ClickFeedback
import urls.normalizeMediaUrl
import app.ui.modifier.tmClickable
import androidx.navigation.NavController
import notifications.NotificationItem
import notifications.NotificationSection
import app.ui.callbacks.NotificationRowModel
import app.notifications.NotificationsActions
import app.ui.callbacks.CallbackKeys
import app.ui.callbacks.NotificationsPageState
import androidx.activity.result.ActivityResult
import androidx.appcompat.widget.TintTypedArray
import app.theme.Sizes
import app.theme.Spacing
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.lang.reflect.Constructor
import java.lang.reflect.Method
import java.nio.MappedByteBuffer
import java.nio.channels.FileChannel

/**
 * Singleton, so every field below is process-wide and every function is called as
 * SocialUiUtils.name.
 */
object SocialUiUtils {
    /**
     * Handle to the Builder's setRotationDegrees(float); it is null until loadScaleAndRotate
     * succeeds.
     */
    var setRotationRef: Method? = null

    /**
     * Handle to the Builder's public no-argument constructor; it is null until loadScaleAndRotate
     * succeeds.
     */
    var constructorRef: Constructor<*>? = null

    /**
     * Handle to the Builder's build(); it is null until loadScaleAndRotate succeeds.
     */
    var buildRef: Method? = null

    @Throws(ClassNotFoundException::class, NoSuchMethodException::class)
    fun loadScaleAndRotate() {
        // Repeat calls return at once, but only when all three handles are set. If an earlier call
        // threw partway, the next call repeats the whole lookup.
        if (constructorRef != null && setRotationRef != null && buildRef != null) {
            return
        }
        val builderClass =
            Class.forName("androidx.media3.effect.ScaleAndRotateTransformation\$Builder")
        // An empty parameter-type array selects the no-argument constructor. The same applies to
        // build() below.
        constructorRef = builderClass.getConstructor(*arrayOfNulls<Class<*>>(0))
        setRotationRef = builderClass.getMethod("setRotationDegrees", Float::class.javaPrimitiveType)
        buildRef = builderClass.getMethod("build", *arrayOfNulls<Class<*>>(0))
    }

    /** Requests runtime permissions; returns early when every entry is POST_NOTIFICATIONS below API 33. */
    fun requestPermissions(activity: Activity, permissions: Array<String>, requestCode: Int) {
        var entries: Array<String?> = arrayOf(*permissions)
        val skipped: MutableSet<Int> = HashSet()
        var i = 0
        while (i < entries.size) {
            // Any null or empty entry rejects the whole request with IllegalArgumentException
            // before anything is filtered or requested.
            if (TextUtils.isEmpty(entries[i])) {
                throw IllegalArgumentException("Permission request for permissions " + permissions.contentToString() + " must not contain null or empty values")
            }
            if (Build.VERSION.SDK_INT < 33
                && TextUtils.equals(entries[i], "android.permission.POST_NOTIFICATIONS")
            ) {
                skipped.add(i)
            }
            i++
        }
        val skippedCount = skipped.size
        if (skippedCount > 0) {
            // The new array is sized to the kept entries. With 3 permissions and 1 skipped, it has
            // 2 slots, filled in original order by the loop below.
            entries = arrayOfNulls<String>(permissions.size - skippedCount)
            // When every entry was skipped, nothing is requested, so the activity gets no
            // permission result callback for this requestCode.
            if (skippedCount == permissions.size) {
                return
            }
            var insertIndex = 0
            i = 0
            while (i < permissions.size) {
                if (!skipped.contains(i)) {
                    entries[insertIndex++] = permissions[i]
                }
                i++
            }
        }

        // An activity that implements the ActivityCompat validator can reject the request code
        // first, by throwing, before the system request starts.
        if (activity is ActivityCompat.RequestPermissionsRequestCodeValidator) {
            activity.validateRequestPermissionsRequestCode(requestCode)
        }
        // After filtering, every slot is filled, so requireNoNulls only converts the array's
        // element type.
        activity.requestPermissions(entries.requireNoNulls(), requestCode)
    }

    /**
     * Wraps a fresh DefaultLink in a LinkAdapter and appends it to builder. Each call appends one
     * more adapter.
     */
    fun attachDefaultLink(builder: ChainBuilder) {
        builder.append(LinkAdapter(DefaultLink()))
    }

    /** Bottom bar shown while selecting notifications. */
    @Composable
    fun SelectionBottomBar(
        selectedCount: Int,
        allSelected: Boolean,
        onToggleSelectAll: () -> Unit,
        onDelete: () -> Unit,
    ) {
        // The bar fills its Row across the width. The select-all toggle sits at the start, the
        // count text takes the remaining weight in the middle, and delete sits at the end.
        val colors = LocalAppColors.current
        Column(modifier = Modifier.background(colors.surface)) {
            AppDivider()
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = Sizes.barHeight)
                    .padding(horizontal = Spacing.horizontal),
                horizontalArrangement = Arrangement.spacedBy(Spacing.small),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                AppButton(
                    text = if (allSelected) "\u53d6\u6d88\u5168\u9009" else "\u5168\u9009",
                    onClick = onToggleSelectAll,
                    variant = ButtonVariant.Text,
                    size = ButtonSize.S,
                )
                Text(
                    text = "\u5df2\u9009 $selectedCount \u6761",
                    modifier = Modifier.weight(1f),
                    color = colors.textSecondary,
                    textAlign = TextAlign.Center,
                    style = withTabularNumbers(LocalAppTypography.current.body),
                )
                AppButton(
                    text = "\u5220\u9664",
                    onClick = onDelete,
                    variant = ButtonVariant.Danger,
                    size = ButtonSize.S,
                    enabled = selectedCount > 0,
                )
            }
        }
    }

    @Composable
    fun ForwardFriendRow(friend: FollowUser, onClick: () -> Unit) {
        // A null or blank nickname is replaced by a fixed fallback label. That label is used both
        // for display and for the click label read out by accessibility.
        val name = friend.nickname?.takeUnless { it.isBlank() } ?: "\u7403\u53cb"
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .tmClickable(
                    onClick = onClick,
                    feedback = ClickFeedback.None,
                    label = "\u8f6c\u53d1\u7ed9 " + name,
                )
                .heightIn(min = Sizes.rowHeight)
                .padding(vertical = Spacing.extraSmall),
            horizontalArrangement = Arrangement.spacedBy(Spacing.medium),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Media on the app's own hosts gets the sized avatar variant.
            val avatarUrl = friend.avatarUrl?.takeUnless { it.isBlank() }?.let { raw ->
                normalizeMediaUrl(raw)?.let { url ->
                    if ((url.contains("://media.app.example") || url.contains("://share.app.example")) &&
                        !url.contains("/avatar200")
                    ) {
                        // For example, a normalized URL on either app media host with no
                        // "/avatar200" in it gets "/avatar200" appended. A URL already containing
                        // it, or on any other host, is used as is. If normalizeMediaUrl returns
                        // null, the raw value is used.
                        url + "/avatar200"
                    } else {
                        url
                    }
                } ?: raw
            }
            Avatar(avatarUrl, name, Sizes.avatar)
            Text(
                text = name,
                modifier = Modifier.weight(1f),
                color = LocalAppColors.current.textPrimary,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = LocalAppTypography.current.titleStrong,
            )
        }
    }

    @Composable
    fun ForwardTargetsContent(
        state: ForwardTargetsState,
        onForward: (FollowUser) -> Unit,
        onRetry: () -> Unit,
    ) {
        val friends = state.friends
        when {
            state.isLoading -> {
                Column {
                    // Four skeleton rows stand in while loading, whatever the eventual friend
                    // count.
                    repeat(4) {
                        Skeleton.ListRow()
                    }
                }
            }
            state.hasError -> {
                // The error state is the only branch that offers a retry action, and it wires that
                // action to onRetry.
                EmptyState(
                    title = "\u597d\u53cb\u6ca1\u52a0\u8f7d\u51fa\u6765",
                    message = "\u7f51\u7edc\u4e0d\u592a\u7a33\u5b9a\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5",
                    icon = Icons.Outlined.Warning,
                    actionLabel = "\u91cd\u8bd5",
                    onAction = onRetry,
                )
            }
            friends.isEmpty() -> {
                EmptyState(
                    title = "\u8fd8\u6ca1\u6709\u4e92\u76f8\u5173\u6ce8\u7684\u597d\u53cb",
                    message = "\u4e92\u76f8\u5173\u6ce8\u540e\uff0c\u5c31\u80fd\u628a\u56fe\u7247\u548c\u89c6\u9891\u8f6c\u53d1\u7ed9 TA",
                    icon = AppIcons.getGroupsIcon(),
                )
            }
            else -> {
                // Friends sit in a scrolling Column rather than a lazy list, so every friend row
                // is composed at once.
                Column(modifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState())) {
                    for (friend in friends) {
                        // Each row's click captures its own friend, so onForward receives the
                        // tapped FollowUser.
                        ForwardFriendRow(friend, onClick = { onForward(friend) })
                    }
                }
            }
        }
    }

    @Composable
    fun ForwardTargetsList(
        onForward: (FollowUser) -> Unit,
        viewModel: ForwardTargetsViewModel = hiltViewModel(),
    ) {
        // Lifecycle-aware collection stops reading the flow while the owner is below STARTED.
        val state by viewModel.state.collectAsStateWithLifecycle()
        // Keyed on the ViewModel, so load runs once per ViewModel instance, not on every
        // recomposition. The same load is passed as the retry action.
        LaunchedEffect(viewModel) {
            viewModel.load()
        }
        ForwardTargetsContent(state, onForward, viewModel::load)
    }

    @Composable
    fun NotificationRow(item: NotificationRowModel, modifier: Modifier, staggerIndex: Int? = null) {
        val colors = LocalAppColors.current
        val typography = LocalAppTypography.current
        Row(
            modifier = modifier
                .fillMaxWidth()
                .semantics(mergeDescendants = true) { contentDescription = item.title },
            horizontalArrangement = Arrangement.spacedBy(Spacing.medium),
            verticalAlignment = Alignment.Top,
        ) {
            val avatarUrl = item.avatarUrl
            // With a URL, the avatar is shown. Without one, a circular bubble shows item.icon,
            // which NotificationsScreen fills from iconFor.
            if (avatarUrl != null) {
                // Media on the app's own hosts gets the sized avatar variant.
                val resolved = normalizeMediaUrl(avatarUrl)?.let { url ->
                    if ((url.contains("://media.app.example") || url.contains("://share.app.example")) &&
                        !url.contains("/avatar200")
                    ) {
                        url + "/avatar200"
                    } else {
                        url
                    }
                }
                // If normalization yields null, the original avatarUrl is passed through
                // unchanged.
                Avatar(resolved ?: avatarUrl, item.title, Sizes.avatar)
            } else {
                Box(
                    modifier = Modifier
                        .size(Sizes.avatar)
                        .clip(CircleShape)
                        .background(colors.surfaceVariant),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(
                        item.icon,
                        contentDescription = null,
                        modifier = Modifier.size(Dimens.iconSmall),
                        tint = colors.textSecondary,
                    )
                }
            }
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(Dimens.tiny),
            ) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(Spacing.small),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Unread rows use the primary colour and the strong title style; read rows use
                    // the secondary colour and the plain title style.
                    Text(
                        text = item.title,
                        modifier = Modifier.weight(1f),
                        color = if (item.unread) colors.textPrimary else colors.textSecondary,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = if (item.unread) typography.titleStrong else typography.title,
                    )
                    // The list passes no staggerIndex here, so in NotificationsScreenContent the
                    // dot is static.
                    UnreadIndicator(item.unread, staggerIndex)
                }
                // A blank body hides the body text entirely rather than leaving an empty line; the
                // body is capped at two lines.
                if (!item.body.isBlank()) {
                    Text(
                        text = item.body,
                        color = colors.textSecondary,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                        style = typography.body,
                    )
                }
                val imageUrl = item.mediaImageUrl
                if (imageUrl != null) {
                    // Media on the app's own hosts gets the large preview variant.
                    val preview = normalizeMediaUrl(imageUrl)?.let { url ->
                        if ((url.contains("://media.app.example") || url.contains("://share.app.example")) &&
                            !url.contains("/preview1080")
                        ) {
                            // Same host rule as the avatars, but with the "/preview1080" suffix. A
                            // URL that already has it is left unchanged.
                            url + "/preview1080"
                        } else {
                            url
                        }
                    }
                    RemoteImage(
                        preview ?: imageUrl,
                        "\u516c\u544a\u56fe\u7247",
                        Modifier
                            .padding(top = Spacing.extraSmall)
                            .fillMaxWidth()
                            .aspectRatio(1.7777778f)
                            .clip(AppShapes.card),
                    )
                }
                val videoLabel = item.mediaVideoName
                // The video card shows only a play icon, a fixed heading and the label. It has no
                // click handler of its own.
                if (videoLabel != null) {
                    Row(
                        modifier = Modifier
                            .padding(top = Spacing.extraSmall)
                            .fillMaxWidth()
                            .clip(AppShapes.card)
                            .background(colors.surfaceVariant)
                            .padding(horizontal = Spacing.medium, vertical = Spacing.small),
                        horizontalArrangement = Arrangement.spacedBy(Spacing.small),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Icon(
                            Icons.Outlined.PlayArrow,
                            contentDescription = null,
                            modifier = Modifier.size(Dimens.iconSmall),
                            tint = colors.textSecondary,
                        )
                        Column {
                            Text(
                                text = "\u89c6\u9891\u516c\u544a",
                                color = colors.textPrimary,
                                style = typography.body,
                            )
                            Text(
                                text = videoLabel,
                                color = colors.textSecondary,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,
                                style = typography.caption,
                            )
                        }
                    }
                }
                // NotificationsScreen sends an empty time when createdAtMillis is not positive,
                // and this check hides it.
                if (!item.time.isBlank()) {
                    Text(
                        text = item.time,
                        color = colors.textTertiary,
                        style = withTabularNumbers(typography.caption),
                    )
                }
            }
        }
    }

    /** Unread marker; animated when a stagger index is given. */
    @Composable
    fun UnreadIndicator(unread: Boolean, staggerIndex: Int?) {
        val colors = LocalAppColors.current
        if (staggerIndex == null) {
            if (unread) {
                UnreadDot(colors.accent)
            }
            return
        }
        val reduceMotion = LocalReduceMotion.current
        // The Animatable starts at the current state, so the first composition shows the dot at
        // rest with no entry animation. Only later changes of unread animate.
        val progress = remember { Animatable(if (unread) 1f else 0f) }
        // Restarts on each change of unread. The new coroutine cancels a running animation and
        // moves toward the new target of 1 or 0.
        LaunchedEffect(unread) {
            val target = if (unread) 1f else 0f
            // With reduce-motion on, the value jumps straight to the target instead of animating.
            if (reduceMotion) {
                progress.snapTo(target)
            } else {
                progress.animateTo(target)
            }
        }
        UnreadDot(
            colors.accent,
            Modifier.graphicsLayer {
                // Under reduce-motion, the scale stays at 1 and only the alpha follows the value,
                // which has already snapped to 0 or 1.
                val scale = if (reduceMotion) 1f else progress.value
                alpha = progress.value
                scaleX = scale
                scaleY = scale
            },
        )
    }

    @Composable
    fun NotificationsScreenContent(state: NotificationsPageState, actions: NotificationsActions) {
        val listState = rememberLazyListState()
        val colors = LocalAppColors.current
        val haptics = LocalHapticFeedback.current
        val sections = NotificationSection.displayOrder
        val hasUnread = state.rows.any { it.unread }
        val expandedIds = remember { mutableStateOf(emptySet<String>()) }
        // Clears expandedIds before forwarding mark-all-read to the caller.
        val markAllRead: () -> Unit = {
            expandedIds.value = emptySet()
            actions.onMarkAllRead()
        }
        Column(modifier = Modifier.fillMaxSize().background(colors.background)) {
            AppTopBar(
                title = if (state.editMode) "\u9009\u62e9\u901a\u77e5" else "\u901a\u77e5",
                onBack = actions.onBack,
                scrolled = rememberIsScrolled(listState),
                actions = {
                    if (!state.editMode && hasUnread) {
                        IconButton(onClick = markAllRead) {
                            Icon(Icons.Filled.CheckCircle, contentDescription = null)
                        }
                    }
                    if (!state.editMode && state.rows.isNotEmpty()) {
                        IconButton(onClick = actions.onToggleEditMode) {
                            Icon(Icons.Filled.Edit, contentDescription = "\u7f16\u8f91")
                        }
                    }
                },
            )
            // Section tabs are hidden in edit mode, so the section cannot change while items are
            // selected.
            if (!state.editMode) {
                val labels = sections.map { it.label }
                var selectedIndex = sections.indexOf(state.section)
                // A section missing from displayOrder makes indexOf return -1, so the first tab is
                // highlighted instead.
                if (selectedIndex < 0) {
                    selectedIndex = 0
                }
                // Badges follow displayOrder one to one. A section with no count entry shows 0.
                val badges = sections.map { state.unreadCounts[it] ?: 0 }
                SegmentedTabs(
                    labels = labels,
                    selectedIndex = selectedIndex,
                    onSelect = { index -> actions.onSelectSection(sections[index]) },
                    modifier = Modifier.padding(horizontal = Spacing.horizontal),
                    badges = badges,
                )
            }
            PullRefreshBox(
                refreshing = state.refreshing,
                onRefresh = actions.onRefresh,
                modifier = Modifier.fillMaxWidth().weight(1f),
            ) {
                LazyColumn(state = listState, modifier = Modifier.fillMaxSize()) {
                    // With no rows, a first load shows placeholder rows and a failed one its message.
                    if (state.loading) items(6) { Skeleton.ListRow() }
                    // The error is shown as an extra list item above the rows, with a retry button
                    // wired to actions.onRetry.
                    state.error?.let { error -> item { EmptyState(title = error, actionLabel = "\u91cd\u8bd5", onAction = actions.onRetry) } }
                    // Rows are keyed by id, which keeps scroll position and swipe state attached
                    // to the same notification across updates. Compose requires these ids to be
                    // unique within the list.
                    items(state.rows, key = { it.id }) { item ->
                        if (state.editMode) {
                            // In edit mode, a tap toggles the row's selection and no swipe action
                            // is offered.
                            SelectableNotificationRow(
                                item = item,
                                selected = item.id in state.selectedIds,
                                onClick = { actions.onToggleSelection(item.id) },
                                modifier = Modifier,
                            )
                        } else {
                            // A swipe reveals 删除, which deletes this one; a tap opens it.
                            SwipeActionItem("\u5220\u9664", { actions.onDelete(item.id) }, { actions.onItemClick(item.id) }, null, true, false,
                                Color.Unspecified, null, {
                                    // The swipe item wraps the same NotificationRow used in edit
                                    // mode. Here it is padded directly, since there is no check
                                    // icon beside it.
                                    NotificationRow(
                                        item = item,
                                        modifier = Modifier
                                            .padding(horizontal = Spacing.horizontal, vertical = Spacing.medium),
                                    )
                                }, currentComposer, 0, 0xf8)
                        }
                    }
                    // The footer is always the last item, even under the skeleton or the error.
                    item {
                        LoadMoreFooter(state.loadingMore, state.endReached, actions.onLoadMore)
                    }
                }
            }
            // The selection bar takes its count and allSelected from the page state, which
            // NotificationsScreen computed over the visible section only.
            if (state.editMode) {
                SelectionBottomBar(
                    state.selectedIds.size,
                    state.allSelected,
                    actions.onToggleSelectAll,
                    actions.onDeleteSelected,
                )
            }
        }
    }

    @Composable
    fun NotificationsScreen(
        navigator: NavController,
        onOpenNotification: (NotificationItem) -> Unit,
        viewModel: NotificationsViewModel = hiltViewModel(),
    ) {
        val uiState by viewModel.uiState.collectAsStateWithLifecycle()
        val snackbar = LocalToast.current
        val section = uiState.selectedSection
        val notifications = uiState.items
        // Re-filters only when the item list instance or the section changes, not on every
        // recomposition.
        val visible = remember(notifications, section) {
            uiState.items.filter { sectionOf(it) == section }
        }
        val visibleIds = remember(visible) { visible.map { it.id } }
        // An empty section counts as not all selected. Otherwise the toggle would read true for
        // zero rows and call deselectAll.
        val allSelected = if (visibleIds.isNotEmpty()) {
            visibleIds.all { uiState.selectedIds.contains(it) }
        } else {
            false
        }
        // Errors become a toast only while rows are visible. With no rows, the error shows inline
        // instead (see errorMessage below), so each error surfaces one way.
        LaunchedEffect(uiState.errorMessage, visible.isNotEmpty()) {
            val error = uiState.errorMessage
            if (error != null && visible.isNotEmpty()) {
                snackbar.show(error)
            }
        }
        val unreadCounts = uiState.unreadCountsBySection
        val rows = visible.mapTo(ArrayList()) { item ->
            val now = System.currentTimeMillis()
            val type = item.type
            val announcement = isAnnouncement(item)
            val extras = item.extraData
            // A blank media_type or media_url counts as absent, as does a value that is not a
            // String.
            val mediaType = (extras["media_type"] as? String)?.takeUnless { it.isBlank() }
            val mediaUrl = (extras["media_url"] as? String)?.takeUnless { it.isBlank() }
            // Fall back to a type-specific title when the server sends none.
            var title = item.title
            if (isAnnouncement(item)) {
                val subtype = extras["subtype"] as? String
                if (title.isBlank()) {
                    title = if (subtype == "circle_announcement") "\u7fa4\u516c\u544a" else "\u5e73\u53f0\u516c\u544a"
                }
            } else {
                // Type matching is exact and case-sensitive, and a null type falls to the else
                // branch. Some branches fill in a title only when the server's is blank; others
                // always overwrite it, such as the comment branches, which prefix actorName.
                when (type) {
                    "play_intent_expiring" ->
                        if (title.isBlank()) title = "\u4eca\u5929\u8fd8\u60f3\u6253\u7403\u5417\uff1f"
                    "partner_same_day" ->
                        if (title.isBlank()) title = "\u6709\u7403\u53cb\u4e5f\u60f3\u540c\u4e00\u5929\u6253\u7403"
                    "follow" ->
                        if (title.isBlank()) title = "\u6709\u4eba\u5173\u6ce8\u4e86\u4f60"
                    "comment_reply" ->
                        title = actorName(item) + "\u56de\u590d\u4e86\u4f60\u7684\u8bc4\u8bba"
                    "report_result" ->
                        if (title.isBlank()) title = "\u4e3e\u62a5\u5904\u7406\u7ed3\u679c"
                    "match_confirm_venue_required" ->
                        if (title.isBlank()) title = "\u8bf7\u786e\u8ba4\u573a\u5730"
                    "like" ->
                        if (title.isBlank()) title = "\u6536\u5230\u70b9\u8d5e"
                    "join_rejected" ->
                        title = "\u52a0\u5165\u7533\u8bf7\u672a\u901a\u8fc7"
                    "share" ->
                        if (title.isBlank()) title = "\u6709\u4eba\u8f6c\u53d1\u4e86\u4f60\u7684\u52a8\u6001"
                    "circle_kicked" ->
                        title = "\u4f60\u5df2\u88ab\u79fb\u51fa\u7403\u5708"
                    "training_plan_ready" ->
                        title = "\u8bad\u7ec3\u8ba1\u5212\u5df2\u5c31\u7eea"
                    "comment_like" ->
                        if (title.isBlank()) title = "\u6536\u5230\u8bc4\u8bba\u70b9\u8d5e"
                    "match_invite_accepted" ->
                        if (title.isBlank()) title = "\u6709\u4eba\u63a5\u53d7\u4e86\u4f60\u7684\u7ea6\u7403\u9080\u8bf7"
                    "comment" ->
                        title = actorName(item) + "\u8bc4\u8bba\u4e86\u4f60"
                    "favorite" ->
                        if (title.isBlank()) title = "\u6709\u4eba\u6536\u85cf\u4e86\u4f60\u7684\u52a8\u6001"
                    "match_underfilled_vote" ->
                        if (title.isBlank()) title = "\u4eba\u6570\u4e0d\u8db3\uff0c\u8981\u4e0d\u8981\u7167\u5e38\u6253\uff1f"
                    "role_changed" ->
                        title = "\u89d2\u8272\u53d8\u66f4"
                    "match_kicked" ->
                        if (title.isBlank()) title = "\u4f60\u5df2\u88ab\u79fb\u51fa\u7403\u5c40"
                    "circle_join_request" -> {
                        // A missing or non-String circle_name falls back to a fixed label. A blank
                        // string is kept as is.
                        val circleName = extras["circle_name"] as? String ?: "\u7403\u5708"
                        title = "\u7403\u5708\u52a0\u5165\u7533\u8bf7 \u00b7 " + circleName
                    }
                    "match_missed_checkin_warning" ->
                        if (title.isBlank()) title = "\u4f60\u8fd8\u6ca1\u6709\u7b7e\u5230"
                    "member_join" ->
                        title = "\u6709\u4eba\u52a0\u5165\u7403\u5c40"
                    "match_member_declined" ->
                        if (title.isBlank()) title = "\u6709\u7403\u53cb\u6765\u4e0d\u4e86\u4e86"
                    "circle_activity" ->
                        title = "\u5708\u5185\u65b0\u6d3b\u52a8"
                    "join_approved" ->
                        title = "\u52a0\u5165\u7533\u8bf7\u5df2\u901a\u8fc7"
                    "match_full" ->
                        title = "\u7403\u5c40\u5df2\u6ee1\u5458"
                    "match_late_reminder" ->
                        if (title.isBlank()) title = "\u7403\u5c40\u5df2\u5f00\u59cb\uff0c\u8bb0\u5f97\u7b7e\u5230"
                    "match_upcoming_reminder" ->
                        if (title.isBlank()) title = "\u7403\u5c40\u5feb\u5f00\u59cb\u4e86"
                    "match_confirm_venue_deadline_missed", "match_confirm_venue_timeout" ->
                        if (title.isBlank()) title = "\u786e\u8ba4\u573a\u5730\u5df2\u8d85\u65f6"
                    "status_change" ->
                        if (title.isBlank()) title = "\u7403\u5c40\u72b6\u6001\u66f4\u65b0"
                    else ->
                        if (title.isBlank()) title = "\u7cfb\u7edf\u901a\u77e5"
                }
            }
            var content = item.body
            // For comment types the row body prefers the comment text from the extras, and falls
            // back to the item body when that is missing or blank.
            if (type == "comment" || type == "comment_reply") {
                content = (extras["comment_content"] as? String)?.takeUnless { it.isBlank() } ?: item.body
            }
            val createdAt = item.createdAtMillis
            // Times of 0 or below become an empty string, which NotificationRow then hides.
            val timeText = if (createdAt > 0L) DisplayFormat.formatTimeAgo(createdAt, now) else ""
            val unread = !item.isRead
            // Only the two comment types get an avatar, taken from user_avatar. All other rows
            // show the icon from iconFor.
            val avatarUrl = if (type == "comment" || type == "comment_reply") {
                (extras["user_avatar"] as? String)?.takeUnless { it.isBlank() }
            } else {
                null
            }
            val icon = iconFor(item)
            // Image previews apply only to announcements whose media_type is exactly "image" and
            // that have a usable media_url.
            val imageUrl = if (announcement && mediaType == "image") mediaUrl else null
            // Any other announcement with a media URL, including one with no media_type, is
            // treated as a video. Its label is the file name, or a fixed prompt when there is
            // none.
            val videoLabel = if (announcement && mediaUrl != null && mediaType != "image") {
                (extras["media_file_name"] as? String)?.takeUnless { it.isBlank() }
                    ?: "\u70b9\u51fb\u67e5\u770b\u89c6\u9891\u5185\u5bb9"
            } else {
                null
            }
            // Arguments are positional, so their order must match the NotificationRowModel
            // constructor.
            NotificationRowModel(item.id, title, content, timeText, unread, avatarUrl, icon, imageUrl, videoLabel)
        }
        // While loading, an empty section shows the skeleton and a populated one shows the
        // pull-refresh spinner instead. Both are false when not loading.
        val showSkeleton = uiState.isLoading && visible.isEmpty()
        val refreshing = uiState.isLoading && visible.isNotEmpty()
        val error = uiState.errorMessage
        // The inline error applies only once loading has finished and the section is still empty.
        val errorMessage = if (error != null && visible.isEmpty() && !uiState.isLoading) error else null
        NotificationsScreenContent(
            NotificationsPageState(
                section,
                unreadCounts,
                rows,
                showSkeleton,
                refreshing,
                errorMessage,
                uiState.isLoadingMore,
                uiState.endReached,
                uiState.isEditMode,
                uiState.selectedIds,
                allSelected,
            ),
            NotificationsActions(
                { if (uiState.isEditMode) viewModel.toggleEditMode() else navigator.popBackStack() },
                viewModel::selectSection,
                { viewModel.refresh() },
                { viewModel.markAllAsRead() },
                viewModel::toggleEditMode,
                { id ->
                    // Opening marks an unread notification read; its route comes from the caller.
                    visible.firstOrNull { it.id == id }?.let {
                        if (!it.isRead) viewModel.markAsRead(it.id)
                        onOpenNotification(it)
                    }
                },
                { id -> viewModel.toggleSelection(id) },
                { if (allSelected) viewModel.deselectAll() else viewModel.selectAll(visibleIds) },
                { viewModel.deleteSelected() },
                viewModel::loadMore,
                viewModel::deleteNotification,
            ),
        )
    }

    /** The inbox tab a notification is listed under. */
    private fun sectionOf(item: NotificationItem): NotificationSection =
        NotificationSection.of(item.type, item.category)

    /** Platform and circle announcements (the subtype tells which) carry the type "announcement". */
    private fun isAnnouncement(item: NotificationItem): Boolean =
        item.type?.trim()?.lowercase() == "announcement"

    /** The name of the user who commented, as the server puts it in the extras, else "有人". */
    private fun actorName(item: NotificationItem): String =
        CallbackKeys.extra(item, "user_nickname") ?: "\u6709\u4eba"

    /** The row's icon when it shows no avatar: follows a person, other social types a heart, match types a date. */
    private fun iconFor(item: NotificationItem): ImageVector = when {
        item.type == "follow" -> Icons.Outlined.Person
        sectionOf(item) == NotificationSection.INTERACTION -> Icons.Outlined.FavoriteBorder
        sectionOf(item) == NotificationSection.MATCH -> Icons.Outlined.DateRange
        else -> Icons.Outlined.Notifications
    }

    @Composable
    fun LoadMoreFooter(loading: Boolean, endReached: Boolean, onLoadMore: () -> Unit) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = Sizes.rowHeight)
                .padding(vertical = Spacing.small),
            contentAlignment = Alignment.Center,
        ) {
            if (loading) {
                LoadingIndicator()
            } else if (endReached) {
                Text(
                    text = "\u6ca1\u6709\u66f4\u591a\u901a\u77e5\u4e86",
                    color = LocalAppColors.current.textTertiary,
                    style = LocalAppTypography.current.caption,
                )
            } else {
                AppButton(
                    text = "\u52a0\u8f7d\u66f4\u591a",
                    onClick = onLoadMore,
                    variant = ButtonVariant.Text,
                    size = ButtonSize.S,
                )
            }
        }
    }

    @Composable
    fun SelectableNotificationRow(
        item: NotificationRowModel,
        selected: Boolean,
        onClick: () -> Unit,
        modifier: Modifier,
    ) {
        val colors = LocalAppColors.current
        Row(
            modifier = modifier
                .fillMaxWidth()
                .tmClickable(
                    onClick = onClick,
                    feedback = ClickFeedback.None,
                    label = if (selected) "\u53d6\u6d88\u9009\u62e9" else "\u9009\u62e9",
                )
                .padding(horizontal = Spacing.horizontal, vertical = Spacing.medium),
            horizontalArrangement = Arrangement.spacedBy(Spacing.medium),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                if (selected) Icons.Filled.CheckCircle else extendedIconPlaceholder("Outlined.RadioButtonUnchecked"),
                contentDescription = null,
                modifier = Modifier.size(Dimens.iconMedium),
                tint = if (selected) colors.primary else colors.textTertiary,
            )
            NotificationRow(item, Modifier.weight(1f))
        }
    }

    /** Closes a [Closeable] and ignores any exception (safe for null). */
    fun closeQuietly(closeable: Closeable?) {
        if (closeable != null) {
            try {
                closeable.close()
            } catch (ignored: IOException) {
                // Ignore
            }
        }
    }

    /** Copies a raw resource into [file]. */
    fun copyResourceToFile(file: File, resources: Resources, resId: Int): Boolean {
        var stream: InputStream? = null
        try {
            stream = resources.openRawResource(resId)
            return copyToFile(file, stream)
        } finally {
            closeQuietly(stream)
        }
    }

    /** Copies [stream] into [file], allowing disk writes on the current thread. */
    fun copyToFile(file: File, stream: InputStream): Boolean {
        // allowThreadDiskWrites returns the previous thread policy, and the finally block restores
        // it on every exit path.
        val policy = StrictMode.allowThreadDiskWrites()
        var output: FileOutputStream? = null
        try {
            // Opening with append=false truncates any existing content, so the file ends up
            // holding only this stream's bytes.
            output = FileOutputStream(file, false)
            val buffer = ByteArray(1024)
            while (true) {
                // Reads up to 1024 bytes at a time until read returns -1. For example, a 2500-byte
                // stream takes three writes: 1024, 1024 and 452.
                val read = stream.read(buffer)
                if (read == -1) {
                    break
                }
                output.write(buffer, 0, read)
            }
            return true
        } catch (e: IOException) {
            Log.e("TypefaceCompatUtil", "Error copying resource contents to temp file: " + e.message)
            return false
        } finally {
            closeQuietly(output)
            StrictMode.setThreadPolicy(policy)
        }
    }

    /** Checks whether a permission is granted, using the notification setting for POST_NOTIFICATIONS below API 33. */
    fun checkPermission(context: Context, permission: String?): Int {
        // Null throws NullPointerException instead of reaching the platform check.
        if (permission == null) {
            throw NullPointerException("permission must be non-null")
        }
        if (Build.VERSION.SDK_INT < 33
            && TextUtils.equals("android.permission.POST_NOTIFICATIONS", permission)
        ) {
            // Below API 33 there is no runtime grant for POST_NOTIFICATIONS, so the app-wide
            // notification switch stands in for it.
            return if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
                PackageManager.PERMISSION_GRANTED
            } else {
                PackageManager.PERMISSION_DENIED
            }
        }
        // Checks against this process's own pid and uid and returns PERMISSION_GRANTED or
        // PERMISSION_DENIED.
        return context.checkPermission(
            permission,
            android.os.Process.myPid(),
            android.os.Process.myUid(),
        )
    }

    /** Reads a 32-bit big-endian integer from [buffer] starting at [offset]. */
    fun readIntBigEndian(buffer: ByteArray, offset: Int): Int {
        // The top byte is not masked, because its sign-extended bits are shifted out by shl 24.
        // For example, bytes 00 00 01 02 give 258. Reading needs offset+3 within the array, or it
        // throws ArrayIndexOutOfBoundsException.
        return ((buffer[offset].toInt() shl 24)
            or ((buffer[offset + 1].toInt() and 0xFF) shl 16)
            or ((buffer[offset + 2].toInt() and 0xFF) shl 8)
            or (buffer[offset + 3].toInt() and 0xFF))
    }

    /** Reads a 32-bit little-endian integer from [buffer] starting at [offset]. */
    fun readIntLittleEndian(buffer: ByteArray, offset: Int): Int {
        // The last byte supplies the sign, shifted into the top. For example, bytes 02 01 00 00
        // give 258, and FF FF FF FF gives -1.
        return ((buffer[offset].toInt() and 0xFF)
            or ((buffer[offset + 1].toInt() and 0xFF) shl 8)
            or ((buffer[offset + 2].toInt() and 0xFF) shl 16)
            or (buffer[offset + 3].toInt() shl 24))
    }

    /** Writes a 32-bit big-endian integer [value] into [buffer] at [offset]. */
    fun writeIntBigEndian(value: Int, offset: Int, buffer: ByteArray) {
        // Each toByte keeps the low 8 bits of the shifted value. For example, 258 is written as 00
        // 00 01 02.
        buffer[offset] = (value ushr 24).toByte()
        buffer[offset + 1] = (value ushr 16).toByte()
        buffer[offset + 2] = (value ushr 8).toByte()
        buffer[offset + 3] = value.toByte()
    }

    /** Writes a 32-bit little-endian integer [value] into [buffer] at [offset]. */
    fun writeIntLittleEndian(value: Int, offset: Int, buffer: ByteArray) {
        // Mirror of writeIntBigEndian. For example, 258 is written as 02 01 00 00, so
        // readIntLittleEndian returns 258 again.
        buffer[offset] = value.toByte()
        buffer[offset + 1] = (value ushr 8).toByte()
        buffer[offset + 2] = (value ushr 16).toByte()
        buffer[offset + 3] = (value ushr 24).toByte()
    }

    /** Returns true if the system font scale is large enough to be considered "true large" */
    fun isLargeFont(context: Context): Boolean {
        val configuration: android.content.res.Configuration =
            context.resources.configuration
        // The threshold is inclusive: a scale of 1.3 returns true, while 1.15 returns false.
        return configuration.fontScale >= 1.3f
    }

    /** Loads a color state list for [resId] using the context's theme, with caching. */
    fun getColorStateList(context: Context, resId: Int): ColorStateList? {
        val resources = context.resources
        val theme = context.theme
        // Passing the context theme lets theme attributes inside the state list resolve against
        // that theme.
        return ResourcesCompat.getColorStateList(resources, resId, theme)
    }

    /** Resolves a color state list from a TypedArray, preferring its resource id. */
    fun getColorStateList(context: Context, array: TypedArray, index: Int): ColorStateList? {
        // A non-zero resource id is loaded through the themed lookup above. Otherwise, or when
        // that lookup yields null, TypedArray reads the value directly, which also covers a
        // literal colour.
        if (array.hasValue(index)) {
            val resourceId = array.getResourceId(index, 0)
            if (resourceId != 0) {
                val list = getColorStateList(context, resourceId)
                if (list != null) {
                    return list
                }
            }
        }
        return array.getColorStateList(index)
    }

    /** Resolves a color state list from a wrapped TypedArray, preferring its resource id. */
    fun getColorStateList(
        context: Context,
        attributes: TintTypedArray,
        index: Int,
    ): ColorStateList? {
        // Same rule as the TypedArray overload. The check reads the wrapped TypedArray, and the
        // fallback goes through TintTypedArray's own getColorStateList.
        val wrapped = attributes.wrappedTypeArray
        if (wrapped.hasValue(index)) {
            val resourceId = wrapped.getResourceId(index, 0)
            if (resourceId != 0) {
                val list = getColorStateList(context, resourceId)
                if (list != null) {
                    return list
                }
            }
        }
        return attributes.getColorStateList(index)
    }

    /** Resolves a drawable from a TypedArray, loading it by resource id when possible. */
    fun getStatusIcon(context: Context, a: TypedArray, index: Int): Drawable? {
        // A resource id is loaded through ContextCompat.getDrawable, which uses the context's
        // theme. A 0 id, or a null result, falls back to the TypedArray's own getDrawable.
        if (a.hasValue(index)) {
            val resId = a.getResourceId(index, 0)
            if (resId != 0) {
                val dr = ContextCompat.getDrawable(context, resId)
                if (dr != null) {
                    return dr
                }
            }
        }
        return a.getDrawable(index)
    }

    /** Helper to read Parcelable extras across API levels consistently. */
    fun getBundleParcelable(bundle: Bundle, key: String?): Any? {
        // From API 34 the typed getParcelable is used. Both branches return only an
        // ActivityResult, and any other Parcelable under key gives null.
        if (Build.VERSION.SDK_INT >= 34) {
            return bundle.getParcelable(key, ActivityResult::class.java)
        } else {
            @Suppress("DEPRECATION")
            val parcelable: Parcelable? = bundle.getParcelable(key)
            // The untyped lookup may return another Parcelable type, so isInstance filters out
            // anything that is not an ActivityResult.
            return if (ActivityResult::class.java.isInstance(parcelable)) parcelable else null
        }
    }

    /** Creates a uniquely named ".font<pid>-<tid>-N" file in the cache directory. */
    fun createFontTempFile(context: Context): File? {
        val cacheDir = context.cacheDir
        // Without a cache directory no file can be created, so this returns null.
        if (cacheDir == null) {
            return null
        }
        val pid = android.os.Process.myPid()
        val tid = android.os.Process.myTid()
        // Process and thread ids in the prefix keep concurrent callers on different names, for
        // example ".font1234-5678-0".
        val prefix = ".font${pid}-${tid}-"
        // Tries suffixes 0 to 99. createNewFile returns false for a name that already exists, so
        // the first free name is claimed. After 100 failures the function returns null.
        for (i in 0..99) {
            val probe = File(cacheDir, prefix + i)
            try {
                if (probe.createNewFile()) {
                    return probe
                }
            } catch (ignored: IOException) {
                // Try the next file name.
            }
        }
        return null
    }

    /** Maps a font file (content Uri) into a [MappedByteBuffer]; returns null on I/O errors. */
    fun mapFontFile(context: Context, uri: Uri): MappedByteBuffer? {
        try {
            // openFileDescriptor may return null, and then the function falls through to return
            // null. Both the descriptor and the stream are closed on leaving their blocks.
            context.contentResolver.openFileDescriptor(uri, "r", null)?.use {
                FileInputStream(it.fileDescriptor).use { input: FileInputStream ->
                    val channel = input.channel
                    val size = channel.size()
                    // Maps the whole file read-only. A mapping stays valid after its channel is
                    // closed, so the buffer outlives the closed stream.
                    return channel.map(FileChannel.MapMode.READ_ONLY, 0, size)
                }
            }
            return null
        } catch (ignored: IOException) {
            return null
        }
    }

    /**
     * Nullable ImageVector slot on the singleton, shared by every caller; nothing in this object
     * sets or reads it.
     */
    var primaryVectorCache: ImageVector? = null

    /**
     * Second nullable ImageVector slot, shared the same way as the one above.
     */
    var secondaryVectorCache: ImageVector? = null
}
